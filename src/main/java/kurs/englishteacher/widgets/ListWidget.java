/*
 * Home-screen widget that lists words through ListWidgetService's remote adapter. Each update
 * binds two broadcasts back to this provider. A tap on the widget layout rebuilds that widget and
 * refreshes its list data. A tap on a list item merges the item's word id into a shared template,
 * so onReceive can open that word for editing.
 */
package kurs.englishteacher.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import kurs.englishteacher.R;
import kurs.englishteacher.db.DBHelper;
import kurs.englishteacher.db.model.ForeignWord;
import kurs.englishteacher.dictionary.WordEditingActivity;

public class ListWidget extends AppWidgetProvider {
    /**
     * Extra key in each item's fill-in intent; ListWidgetFactory stores the word id under it.
     */
    static final String WORD_ID = "ITEM_POSITION";

    private final String ACTION_RELOAD = "ACTION_RELOAD";
    private final String ACTION_ON_CLICK = "ACTION_ON_CLICK";

    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Updates each id in turn; an empty array does nothing.
        for (int widgetID : appWidgetIds) {
            updateWidget(context, appWidgetManager, widgetID);
        }
    }

    private void updateWidget (Context context, AppWidgetManager appWidgetManager,
                               int appWidgetId) {
        RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.list_widget);
        setList(widgetView, context, appWidgetId);

        Intent reloadIntent = new Intent(context, ListWidget.class);
        // A single int is stored under the plural EXTRA_APPWIDGET_IDS key, and onReceive reads it
        // back with getInt under the same key.
        reloadIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetId);
        reloadIntent.setAction(ACTION_RELOAD);
        PendingIntent pendingReloadIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Using the widget id as the request code gives each widget its own PendingIntent,
            // because extras alone do not make PendingIntents distinct.
            pendingReloadIntent = PendingIntent.getBroadcast(context, appWidgetId, reloadIntent,
                    PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingReloadIntent = PendingIntent.getBroadcast(context, appWidgetId, reloadIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        widgetView.setOnClickPendingIntent(R.id.list_widget_layout, pendingReloadIntent);

        Intent clickIntent = new Intent(context, ListWidget.class);
        clickIntent.setAction(ACTION_ON_CLICK);
        PendingIntent pendingOnClickIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The template must stay mutable so the item's fill-in extras reach onReceive
            pendingOnClickIntent = PendingIntent.getBroadcast(context, 0, clickIntent,
                    PendingIntent.FLAG_MUTABLE);
        } else {
            // Request code 0 is shared by all widgets, because the template holds no
            // widget-specific data; each item adds its own extras.
            pendingOnClickIntent = PendingIntent.getBroadcast(context, 0, clickIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        widgetView.setPendingIntentTemplate(R.id.list_widget_list, pendingOnClickIntent);
        appWidgetManager.updateAppWidget(appWidgetId, widgetView);
    }

    private void setList(RemoteViews widgetView, Context context, int appWidgetId) {
        Intent adapterIntent = new Intent(context, ListWidgetService.class);
        adapterIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Connects the list view to ListWidgetService, whose factory supplies the rows.
        widgetView.setRemoteAdapter(appWidgetId, R.id.list_widget_list, adapterIntent);
    }

    public void onReceive(Context context, Intent intent) {
        // The superclass handles standard widget broadcasts, such as updates that lead to
        // onUpdate.
        super.onReceive(context, intent);

        Bundle extras = intent.getExtras();
        // Broadcasts without extras, which include item clicks lacking a word id, stop here.
        if (extras == null) return;

        // With INVALID_APPWIDGET_ID as the default, a broadcast missing the id skips the reload
        // branch.
        int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_IDS,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        if (intent.getAction().equalsIgnoreCase(ACTION_RELOAD) &&
                appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            updateWidget(context, AppWidgetManager.getInstance(context), appWidgetId);
            // Rebuilding the RemoteViews does not fetch rows again; this call makes the factory
            // run onDataSetChanged and reload the favourites.
            AppWidgetManager.getInstance(context)
                    .notifyAppWidgetViewDataChanged(appWidgetId, R.id.list_widget_list);
        }

        if (intent.getAction().equalsIgnoreCase(ACTION_ON_CLICK)) {
            // -1 marks a missing id and skips the lookup.
            int wordId = intent.getIntExtra(WORD_ID, -1);
            if (wordId != -1) {
                // Loads the clicked word by id from DBHelper and opens it in WordEditingActivity;
                // the cast requires the lookup to return a ForeignWord.
                ForeignWord word = (ForeignWord) DBHelper.getHelper().getWordById(wordId, "enword");
                WordEditingActivity.Companion.open(context, word, null, null);
            }
        }
    }
}
