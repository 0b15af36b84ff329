/*
 * Shows dictionary words in a RecyclerView from a SQLite cursor whose join query returns one row
 * per word–translation pair, so one word spans consecutive rows that share its id. Subclasses
 * supply the query through init(), which must set the cursor, both position maps and size. They
 * also build a word from the current row through initWord(). getWord turns an adapter position
 * into a cursor range lazily: it scans forward from maxPosition and caches each word's first row
 * and row count, so positions are resolved in order. Sorting, filtering and deleting all reset
 * maxPosition, re-run init and notify the list.
 */
package kurs.englishteacher.adapters;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kurs.englishteacher.R;
import kurs.englishteacher.ExtensionsKt;
import kurs.englishteacher.activities.dictionary.UpdateActivity;
import kurs.englishteacher.db.DBHelper;
import kurs.englishteacher.db.DBInterface;
import kurs.englishteacher.db.model.Word;
import kurs.englishteacher.dialogs.DialogBuilder;
import kurs.englishteacher.fragments.dictionary.DictionaryFragment;
import kurs.englishteacher.views.SwipeLayout;

public abstract class DictionaryAdapter extends RecyclerView.Adapter<DictionaryAdapter.ViewHolder> implements DBInterface {
    /**
     * Alias that both subclasses give the translation column in their selection, so the base class
     * can find it by name.
     */
    final String TRANSLATION = "translation";

    final Activity activity;
    /**
     * Maps a cursor row to the adapter position being read when that row was reached; getWord uses
     * its values only to tell whether a position was already resolved.
     */
    Map<Integer, Integer> positions;
    private final RecyclerView recyclerView;
    Cursor cursor;
    String sort;
    String filter;
    /**
     * Adapter position to the first cursor row and row count of that word, filled in position
     * order, so its size is the number of words resolved so far.
     */
    Map<Integer, HelpEntity> startPositions;
    /**
     * Word count from the subclass's count query, not the joined row count: for example, 3 words
     * with 5 translations give 5 cursor rows but size 3.
     */
    int size;
    /**
     * Column list for the joined query; subclasses set it before their first init call because the
     * query is built from it.
     */
    String selection;
    /**
     * Cursor row where the next unresolved word begins; it is reset to 0 whenever the query is
     * re-run, together with the maps that init recreates.
     */
    int maxPosition = 0;
    /**
     * Column indexes are resolved by subclasses once init has opened the cursor, and they are
     * reused across re-queries that keep the same selection.
     */
    int idColumnIndex;
    int ratingColumnIndex;
    int wordColumnIndex;
    int translationColumnIndex;
    int posColumnIndex;


    DictionaryAdapter(RecyclerView recyclerView, Activity activity, String filter) {
        this.recyclerView = recyclerView;
        this.activity = activity;
        this.filter = filter;
        // The sort clause is appended verbatim to the query, semicolon included; the constructor
        // opens no cursor, so subclasses must call init themselves.
        this.sort = "ORDER BY word ASC;";
    }


    @Override
    public int getItemCount() {
        return size;
    }

    @Override
    public long getItemId(int position) {
        // Item ids are plain positions, not word ids, so they shift when sorting or filtering
        // changes the list.
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dictionary_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public abstract void onBindViewHolder(ViewHolder holder, int position);

    protected abstract void init();

    protected abstract Word getItem(int adapterPos);

    protected abstract Word initWord();

    /**
     * Builds the word at the given adapter position, collecting all translations
     * from consecutive cursor rows that share the same word id.
     */
    Word getWord(int adapterPos, Word result) {
        List<String> translations = new ArrayList<>();
        // A position not read before is built starting at maxPosition, so the positions before it
        // that were never read (the list rebinds from a scrolled-down anchor) are read first, in
        // order. The result argument is always replaced.
        if (!positions.containsValue(adapterPos)) {
            // Unresolved positions below adapterPos are built first, lowest first, because a
            // word's first row is known only after all earlier words have been scanned; the
            // results of these recursive calls are discarded.
            while (startPositions.size() < adapterPos) {
                getWord(startPositions.size(), result);
            }
            // Example: rows 0-1 hold id 5 and row 2 holds id 7. Position 0 reads rows 0 and 1,
            // stops at row 2, stores start 0 and count 2, and leaves maxPosition at 2, where
            // position 1 begins.
            int cursorPos = maxPosition;
            int startCursorPosition = cursorPos;

            cursor.moveToPosition(cursorPos);
            result = initWord();
            String translation = cursor.getString(translationColumnIndex);
            translations.add(translation);

            // Each step records the next row against this position before testing it, and it
            // advances maxPosition only if that row exists; at the end of the cursor, maxPosition
            // stays on the last row.
            while (true) {
                cursorPos++;
                positions.put(cursorPos, adapterPos);
                if (!cursor.moveToNext()) {
                    break;
                }

                maxPosition = cursorPos;

                int nextId = cursor.getInt(idColumnIndex);
                if (nextId == result.getId()) {
                    translation = cursor.getString(translationColumnIndex);
                    translations.add(translation);
                } else {
                    break;
                }
            }

            startPositions.put(adapterPos, new HelpEntity(startCursorPosition, translations.size()));
        } else {
            // Cached path: re-reads exactly count rows from the stored start row without scanning
            // any other word.
            HelpEntity helpEntity = startPositions.get(adapterPos);
            cursor.moveToPosition(helpEntity.cursorPosition);
            result = initWord();
            int counter = 0;
            while (counter < helpEntity.count) {
                String translation = cursor.getString(translationColumnIndex);
                translations.add(translation);
                cursor.moveToNext();
                counter++;
            }
        }
        return result;
    }

    public void sort(boolean sortOrder) {
        // true gives ascending order and false descending; maxPosition is reset and init re-run
        // before the notify, so rebinding reads the new cursor.
        sort = "ORDER BY word" + (sortOrder ? " ASC;" : " DESC;");
        maxPosition = 0;
        init();
        notifyDataSetChanged();
    }

    public void invalidate(boolean ratingAscend) {
        // Sorts by rating instead of by word, with the same reset and reload.
        sort = "ORDER BY rating" + (ratingAscend ? " ASC;" : " DESC;");
        maxPosition = 0;
        init();
        notifyDataSetChanged();
    }

    public void invalidate(String filter) {
        // The delete handler also calls this with the current filter to refresh the list.
        this.filter = filter;
        maxPosition = 0;
        init();
        notifyDataSetChanged();
    }


    public void onDestroyView() {
        // After this, no binding or getItem call may run, because both read the cursor.
        cursor.close();
    }

    /**
     * cursorPosition is a word's first cursor row and count is how many consecutive rows it spans.
     */
    class HelpEntity {
        public final int cursorPosition;
        public final int count;

        public HelpEntity(int cursorPosition, int count) {
            this.cursorPosition = cursorPosition;
            this.count = count;
        }
    }

    /**
     * Holds one row; the root view must be a SwipeLayout. All listeners resolve the word from the
     * row's adapter position when the event fires.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {

        public final View view;

        public final SwipeLayout swipeLayout;
        public final ImageView indicator;
        public final FrameLayout favoriteCheckBoxLayout;
        public final ImageView favorite;
        public final TextView first;
        public final TextView second;
        public final TextView third;
        public final TextView transcription;

        ViewHolder(View view) {
            super(view);
            this.view = view;
            view.findViewById(R.id.dictionary_item_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked layout's parent is the row root, whose adapter position selects
                    // the word sent to the edit screen.
                    Intent intent = new Intent(activity, UpdateActivity.class);
                    intent.putExtra(DictionaryFragment.WT_ENTRY,
                            getItem(recyclerView.getChildAdapterPosition((View) v.getParent())));
                    activity.startActivityForResult(intent, DictionaryFragment.ACTION_WITH_ONE_WORD);
                }
            });

            view.findViewById(R.id.dictionary_item_layout).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Long click speaks the word through the component's text-to-speech with
                    // language code "en" and consumes the event.
                    ExtensionsKt.component(activity).tts().speak(getItem(recyclerView.getChildAdapterPosition((View) v.getParent())).getWord(), "en");
                    return true;
                }
            });

            view.findViewById(R.id.dictionary_item_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    DialogBuilder.getWarningDialog(activity, R.string.delete_all, R.string.attention)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog,
                                                    DialogAction which) {
                                    // The position is read when deletion is confirmed, and the
                                    // list is then re-queried with the unchanged filter.
                                    int position = recyclerView.getChildAdapterPosition((View) v.getParent());
                                    DBHelper.getHelper().delete(DictionaryAdapter.this.getItem(position));
                                    invalidate(filter);
                                }
                            }).positiveText(R.string.ok).show();
                }
            });


            swipeLayout = (SwipeLayout) view;
            indicator = view.findViewById(R.id.dictionary_item_indicator);

            // Dragging from the right edge reveals the delete button; dragging from the left edge
            // reveals the favorite layout.
            swipeLayout.addDrag(SwipeLayout.DragEdge.Right, swipeLayout.findViewById(R.id.dictionary_item_delete));
            swipeLayout.addDrag(SwipeLayout.DragEdge.Left, swipeLayout.findViewById(R.id.dictionary_item_favorite));

            favoriteCheckBoxLayout = view.findViewById(R.id.dictionary_item_favorite);
            favorite = view.findViewById(R.id.dictionary_view_item_favorite);

            first = view.findViewById(R.id.dictionary_view_item_first);
            second = view.findViewById(R.id.dictionary_view_item_second);
            third = view.findViewById(R.id.dictionary_view_item_third);
            transcription = view.findViewById(R.id.dictionary_view_item_transcription);
        }
    }
}
