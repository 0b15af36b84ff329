/*
 * Shows books in a RecyclerView and opens the chosen one in BlankActivity, naming the fragment to
 * show by class name in the "BlankActivity" extra. Each row shows the English name, the Russian
 * name and the author, plus a wifi marker when the book has a hash but its file is not yet in the
 * app's files directory. A click opens the book in one of three ways: a built-in book whose JSON
 * sits in an XML resource, a file named by the book's filename (downloaded first if needed), or an
 * FB2 file at a path on the device.
 */
package kurs.englishteacher.books;

import android.app.Activity;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kurs.englishteacher.R;
import kurs.englishteacher.SDApplication;
import kurs.englishteacher.activities.BlankActivity;

import org.xmlpull.v1.XmlPullParserException;

public class BooksAdapter extends RecyclerView.Adapter<BooksAdapter.ViewHolder> {

    private final Activity activity;
    private final List<Book> books;
    /**
     * These file names are matched against Book.filename, and any book in the list has its English
     * title replaced by a notice when its row is bound.
     */
    private List<String> oldBooks = new ArrayList<>(Arrays.asList("harry_potter_and_the_sorcerers_stone.json",
            "the_catcher_in_the_rye.json", "fahrenheit_451.json"));

    public BooksAdapter(Activity act, List<Book> books) {
        activity = act;
        // The list is stored by reference, so removing the placeholder below also removes it from
        // the caller's list.
        this.books = books;
        // the first entry without an author is a placeholder and is not shown
        if (books.get(0).getAuthor().isEmpty()) {
            books.remove(0);
        }
    }

    @Override
    public BooksAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.book_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BooksAdapter.ViewHolder holder, int position) {
        Book book = books.get(position);
        File file = new File(SDApplication.getContext().getFilesDir(), book.filename);
        // A book counts as remote while it has a hash and no file of its name exists under
        // getFilesDir(), so once that file exists a rebind hides both markers.
        boolean remoteFile = !book.getHash().isEmpty() && !file.exists();
        holder.leftWifi.setVisibility(remoteFile ? View.VISIBLE : View.GONE);
        // INVISIBLE keeps the right marker's space in the layout while only the left marker shows,
        // and both are GONE for local books.
        holder.rightWifi.setVisibility(remoteFile ? View.INVISIBLE : View.GONE);
        holder.en.setText(book.getName());
        holder.ru.setText(book.getRusName());
        holder.author.setText(book.getAuthor());
        // Only the English title is replaced; the Russian name and the author still show.
        if (oldBooks.contains(book.filename))
            holder.en.setText("Книга перенесена в приложение Smart Book и будет удалена в следующей версии в соответствии с законом об авторском праве");
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View rightWifi, leftWifi;
        public final TextView en, ru, author;

        public ViewHolder(View view) {
            super(view);

            author = view.findViewById(R.id.book_item_author);
            ru = view.findViewById(R.id.book_item_ru_name);
            en = view.findViewById(R.id.book_item_en_name);
            leftWifi = view.findViewById(R.id.book_item_wifi_left);
            rightWifi = view.findViewById(R.id.book_item_wifi_right);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(activity, BlankActivity.class);
                        // The position is read when the row is clicked, so the click opens the
                        // book the row currently shows.
                        Book book = books.get(getAdapterPosition());
                        String subTitle = book.getAuthor();

                        intent.putExtra("BOOK_EXTRA", book.getName());
                        intent.putExtra("CHAPTER_SUBTITLE", subTitle);
                        intent.putExtra("BlankActivity", ReaderFragment.class.getName());
                        if (book.withChapters.equals("true"))
                            intent.putExtra("BlankActivity", ChaptersFragment.class.getName());

                        // A book with no hash whose withChapters is the string "false" is the
                        // built-in one, read from R.xml.default_book instead of a file.
                        if (book.getHash().isEmpty() && book.withChapters.equals("false")) {
                            XmlResourceParser xrp = SDApplication.getContext().getResources().getXml(R.xml.default_book);

                            // The three next() calls step the parser to the event whose text is
                            // the book's JSON, so the resource has to keep that text at exactly
                            // that position.
                            xrp.next();
                            xrp.next();
                            xrp.next();

                            Gson gson = new Gson();
                            Book _book = gson.fromJson(xrp.getText(), Book.class);
                            intent.putExtra("CHAPTER", _book.getChapter(0));
                            activity.startActivity(intent);

                        } else {
                            if (!book.getHash().isEmpty()) {
                                File file = new File(SDApplication.getContext().getFilesDir(), book.filename);
                                intent.putExtra("FILE_EXTRA", file.getAbsolutePath());
                                if (file.exists()) {
                                    activity.startActivity(intent);
                                } else {
                                    // Without a WiFi connection the click does nothing; otherwise
                                    // BookLoader gets the intent and is run with the hash as the
                                    // URL and the filename.
                                    if (SDApplication.checkWiFiConnection(activity)) {
                                        String url = book.hash;
                                        BookLoader bookLoader = new BookLoader(intent, activity);
                                        bookLoader.execute(url, book.filename);
                                    }
                                }
                            } else {
                                // With no hash and an empty path, nothing is started.
                                if (!book.getPath().isEmpty()) {
                                    File file = new File(book.getPath());
                                    // FB2 books always open in ChaptersFragment, whatever was
                                    // chosen above, and the click is ignored if the file at the
                                    // path no longer exists.
                                    intent.putExtra("BlankActivity", ChaptersFragment.class.getName());
                                    intent.putExtra("FB2_EXTRA", book.getPath());
                                    if (file.exists()) {
                                        activity.startActivity(intent);
                                    }
                                }
                            }
                        }
                    } catch (XmlPullParserException | IOException e) {
                        // Errors reading the built-in book are only logged, and no activity is
                        // started.
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
