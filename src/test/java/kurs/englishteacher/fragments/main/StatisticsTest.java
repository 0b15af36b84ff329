/*
 * Renders StatisticsFragment in a fresh MainActivity twice: first with nothing recorded, then
 * after seeding three words and the statistics preferences. Each time it reads every figure from
 * its TextView. open() builds a new activity on each call, so the fragment reads the preferences
 * as they stand.
 */
package kurs.englishteacher.fragments.main;

import kurs.englishteacher.AppTest;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import kurs.englishteacher.R;
import kurs.englishteacher.SDPreferences;
import kurs.englishteacher.activities.MainActivity;
import kurs.englishteacher.fragments.main.settings.TestWords;

public class StatisticsTest extends AppTest {

    private static View open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StatisticsFragment fragment = new StatisticsFragment();
        activity.renderFragment(fragment);
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Before the first answer and the first counted day: 0% and no division by zero; then word
     * counts, total and per-day time, the sum of records, right answers and their share.
     */
    @Test
    public void showsFiguresFromPrefsAndTables() throws Exception {
        View view = open();
        assertEquals("00:00:00", text(view, R.id.statistics_daily_time));
        assertEquals("0%", text(view, R.id.statistics_true_percents));

        TestWords.seed(3);
        // The expected figures follow from these values: 3,720,000 + 5,000 ms is 3,725 s, shown as
        // 1:2:5; spread over 5 days that is 745 s, shown as 00:12:25; the records 10 + 5 give 15;
        // and 3 right answers out of 4 give 75%.
        SDPreferences.put("PARAM_ALL_TIME", 3_720_000);
        SDPreferences.put("PARAM_DAILY_TIMER", 5_000);
        SDPreferences.put("DAYS", 5);
        SDPreferences.put("TESTS_RECORD", 10);
        SDPreferences.put("FILL_WORD_RECORD", 5);
        SDPreferences.put("STATISTICS_TRUE_ANSWERS", 3);
        SDPreferences.put("TRUE_ANSWER_COUNTER", 4);
        view = open();
        assertEquals("1:2:5", text(view, R.id.statistics_best_time));
        assertEquals("00:12:25", text(view, R.id.statistics_daily_time));
        assertEquals("3", text(view, R.id.statistics_english_dictionary_size));
        assertEquals("3", text(view, R.id.statistics_russian_dictionary_size));
        assertEquals("15", text(view, R.id.statistics_high_score));
        assertEquals("3", text(view, R.id.statistics_right_answers));
        assertEquals("75%", text(view, R.id.statistics_true_percents));
    }
}
