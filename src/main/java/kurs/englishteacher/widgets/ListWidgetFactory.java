/*
 * Supplies the rows of the word-list widget from the favourite foreign words in the database. It
 * reloads that list when created and whenever the host reports a data change. Each row shows the
 * word, a coloured indicator, its translations one per line and its part of speech, and carries
 * the word id for ListWidget's click template. Creating a factory that sees at least one favourite
 * also unlocks an achievement once, recorded in preferences.
 */
package kurs.englishteacher.widgets;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.util.List;

import kurs.englishteacher.R;
import kurs.englishteacher.SDPreferences;
import kurs.englishteacher.activities.ApiClientActivity;
import kurs.englishteacher.db.DBHelper;
import kurs.englishteacher.db.model.ForeignWord;
import kurs.englishteacher.db.model.Word;

public class ListWidgetFactory implements RemoteViewsService.RemoteViewsFactory {
    /**
     * Preference key that records the achievement as already unlocked.
     */
    public static final String ACHIEVEMENT = "LIST_WIDGET";

    private List<ForeignWord> data;
    private final Context context;

    public ListWidgetFactory(Context ctx) {
        context = ctx;
        // Loads the data here, because the check below needs it before onCreate runs.
        init();
        // Only the first factory to see a non-empty list unlocks the achievement; the stored flag
        // stops later factories from repeating it.
        if (!data.isEmpty() && !SDPreferences.getBoolean(ACHIEVEMENT, false)) {
            SDPreferences.put(ACHIEVEMENT, true);
            ApiClientActivity.unlockAchievement(R.string.achievement_list_widget);
        }
    }

    private void init () {
        data = DBHelper.getHelper().getForeignDao().getAllFavorites();

    }

    @Override
    public void onCreate() {
        init();
    }

    @Override
    public void onDataSetChanged() {
        // Runs after notifyAppWidgetViewDataChanged, so favourites changed since the last load
        // appear.
        init();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews remoteView = new RemoteViews(context.getPackageName(),
                R.layout.list_widget_item);
        ForeignWord word = data.get(position);
        remoteView.setTextViewText(R.id.widget_item_word, word.getWord());
        // The indicator goes to setBackgroundColor, so it must be a colour int.
        remoteView.setInt(R.id.widget_item_indicator, "setBackgroundColor", word.getIndicator());
        // Translations are joined with a newline after each one, for example "a\nb\n", and
        // substring drops the last newline to give "a\nb". At least one translation is needed,
        // because with none the end index is -1 and substring throws.
        String translations = "";
        for (Word translation : word.getTranslations()) {
            translations = translations + translation.getWord() + "\n";
        }
        remoteView.setTextViewText(R.id.widget_item_translation, translations.substring(0,
                translations.length() - 1));
        remoteView.setTextViewText(R.id.widget_item_pos, word.getPartOfSpeechText());
        Intent intent = new Intent();
        intent.putExtra(ListWidget.WORD_ID, word.getId());
        // This fill-in intent is merged into ListWidget's click template, so the broadcast carries
        // WORD_ID.
        remoteView.setOnClickFillInIntent(R.id.widget_item_layout, intent);
        return remoteView;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null makes the host show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
