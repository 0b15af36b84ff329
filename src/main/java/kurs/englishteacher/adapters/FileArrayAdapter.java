/*
 * Shows file-browser entries as rows with an icon, a name, a count text and a date. The icon is
 * chosen from each item's type string and, for files and folders, also from its name. Rows reuse
 * the view passed in when there is one, and their child views are looked up again on every call.
 */
package kurs.englishteacher.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import kurs.englishteacher.MainApplication;
import kurs.englishteacher.R;
import kurs.englishteacher.files.Item;

public class FileArrayAdapter extends ArrayAdapter<Item> {

    private final Context context;
    private final LayoutInflater inflater;
    private final List<Item> items;

    public FileArrayAdapter(Context context, List<Item> data) {
        super(context, R.layout.file_explorer_item, data);
        this.context = context;
        // The same list instance backs getCount, getItem and getView, so changes made to it show
        // on the next refresh.
        items = data;
        inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Item getItem(int i) {
        // Positions past the end return null rather than throwing.
        if (i < items.size()) {
            return items.get(i);
        } else {
            return null;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.file_explorer_item, null);

        final ViewHolder holder = new ViewHolder(convertView);

        Item item = items.get(position);
        if (item != null) {
            // The item's type string picks the base icon: a parent-folder arrow, a folder or a
            // file.
            switch (item.getType()) {
                case "directory_up": {
                    Drawable image = context.getResources().getDrawable(R.drawable.ic_parent_directory);
                    holder.image.setImageDrawable(image);
                    break;
                }
                case "directory_icon": {
                    Drawable image = context.getResources().getDrawable(R.drawable.ic_directory);
                    // A folder named exactly this escaped string gets the launcher icon instead of
                    // the plain folder icon.
                    if (item.getName().equals("\u041c\u043e\u0438 \u0441\u043b\u043e\u0432\u0430\u0440\u0438")) {
                        image = context.getResources().getDrawable(R.drawable.ic_launcher);
                    }
                    holder.image.setImageDrawable(image);
                    break;
                }
                case "file_icon": {
                    Drawable image = context.getResources().getDrawable(R.drawable.ic_file);
                    // A file gets the book icon when its name contains the fixed dictionary file
                    // name, the app's extension string resource, or ".sd"; for example "words.sd"
                    // shows a book and "notes.pdf" shows a plain file.
                    if (item.getName().contains("словарь.txt") || item.getName().contains(MainApplication.getContext().getString(R.string.extension)) || item.getName().contains(".sd")) {
                        image = context.getResources().getDrawable(R.drawable.ic_book);
                    }
                    holder.image.setImageDrawable(image);
                    break;
                }
            }
            // Text is filled only when the layout actually has a name view; the count and date
            // views are assumed to be present along with it.
            if (holder.name != null) {
                holder.name.setText(item.getName());
                holder.filesNumber.setText(item.getData());
                holder.changeDate.setText(item.getDate());
            }
            convertView.setTag(holder);
        }
        return convertView;
    }

    class ViewHolder {

        public final TextView name;
        public final TextView filesNumber;
        public final TextView changeDate;
        public final ImageView image;

        public ViewHolder(View view) {
            name = view.findViewById(R.id.file_explorer_name);
            filesNumber = view.findViewById(R.id.file_explorer_files);
            changeDate = view.findViewById(R.id.file_explorer_date);
            image = view.findViewById(R.id.file_explorer_image);
        }
    }
}
