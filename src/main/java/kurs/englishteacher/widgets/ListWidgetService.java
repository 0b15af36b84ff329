/*
 * Gives the widget host a new ListWidgetFactory for each adapter request, built on the application
 * context.
 */
package kurs.englishteacher.widgets;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class ListWidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new ListWidgetFactory(getApplicationContext());
    }
}
