/*
 * A screen of learning statistics built once in onCreateView, with values read from SDPreferences
 * and from DBHelper table sizes. Tapping the rating, score or time rows, or the achievements menu
 * item, calls ApiClientActivity.isConnected. The rating and score rows and the menu item catch
 * ActivityNotFoundException and show a toast asking the user to check Google Play services.
 */
package kurs.englishteacher.fragments.main;

import android.content.ActivityNotFoundException;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import kurs.englishteacher.ConstArrays;
import kurs.englishteacher.DateTime;
import kurs.englishteacher.MainApplication;
import kurs.englishteacher.R;
import kurs.englishteacher.SDPreferences;
import kurs.englishteacher.activities.ApiClientActivity;
import kurs.englishteacher.db.DBHelper;
import kurs.englishteacher.fragments.BaseFragment;

public class StatisticsFragment extends BaseFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        getActionBar().setTitle(R.string.statistics);
        final View view = inflater.inflate(R.layout.statistics, null);

        SharedPreferences prefs = SDPreferences.getPreferences();
        // The total time in milliseconds: the stored overall time plus today's timer, with 0 for a
        // missing key.
        int time = (prefs.getInt("PARAM_ALL_TIME", 0) + prefs.getInt("PARAM_DAILY_TIMER", 0));
        // Split into h:m:s without zero padding. For example, 3,725,000 ms gives hours 1, then
        // 125,000 ms left gives min 2, then 5,000 ms gives sec 5, shown as "1:2:5".
        int hours = time / 60 / 60 / 1000;
        int min = (time - hours * 60 * 60 * 1000) / 60 / 1000;
        int sec = (time - hours * 60 * 60 * 1000 - min * 60 * 1000) / 1000;
        ((TextView) view.findViewById(R.id.statistics_best_time)).setText(hours + ":" + min + ":" + sec);
        ((TextView) view.findViewById(R.id.statistics_english_dictionary_size)).setText(DBHelper.getHelper().size("enword") + "");
        ((TextView) view.findViewById(R.id.statistics_russian_dictionary_size)).setText(DBHelper.getHelper().size("ruword") + "");
        int highScore = 0;
        // Adds the stored record for every key, counting a missing record as 0.
        for(String record : ConstArrays.RECORDS_KEYS)
            highScore += prefs.getInt(record, 0);
        ((TextView) view.findViewById(R.id.statistics_high_score)).setText(highScore + "");
        // Defaults to 1 so the average below never divides by zero when the key is missing.
        final int days = prefs.getInt("DAYS", 1);
        // The average daily time has the formatter's time-zone offset removed. TIMER_FORMAT
        // formats it as a clock time, and without this the zone offset would be added to the
        // duration.
        long dailyTime = time / days - DateTime.TIMER_FORMAT.getTimeZone().getOffset(time);
        ((TextView) view.findViewById(R.id.statistics_daily_time)).setText(DateTime.TIMER_FORMAT.format(dailyTime));
        final int trueAnswers = prefs.getInt("STATISTICS_TRUE_ANSWERS", 0);
        // Held as a double so the division below is floating point. With 30 right out of 40 it
        // shows "75%". With 0 answers it shows 0% (NaN to int) when trueAnswers is 0, or
        // Integer.MAX_VALUE% when it is not.
        final double allAnswers = prefs.getInt("TRUE_ANSWER_COUNTER", 0);
        ((TextView) view.findViewById(R.id.statistics_right_answers)).setText(trueAnswers + "");
        ((TextView) view.findViewById(R.id.statistics_true_percents)).setText((int) (trueAnswers / allAnswers * 100) + "%");
        view.findViewById(R.id.statistics_rating_layout).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try {ApiClientActivity.isConnected(getActivity());}
                catch (ActivityNotFoundException e) {Toast.makeText(getActivity(), R.string.check_google_play_services, Toast.LENGTH_LONG).show();}
            }
        });
        view.findViewById(R.id.statistics_t_layout).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try {ApiClientActivity.isConnected(getActivity());}
                catch (ActivityNotFoundException e) {Toast.makeText(getActivity(), R.string.check_google_play_services, Toast.LENGTH_LONG).show();}
            }
        });
        view.findViewById(R.id.statistics_time_layout).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // isConnected runs first and is called on every tap. The hint appears only when it
                // returns true and at most 9 days are recorded, showing how many days are left
                // before 10, such as 7 when days is 3.
                if(ApiClientActivity.isConnected(getActivity()) && days <= 9)
                    Toast.makeText(getActivity(), String.format(getString(R.string.few_days), (10 - days) + ""), Toast.LENGTH_LONG).show();
            }
        });
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_statistics, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_achievements:
                try
                {
                    // The connection check runs only when MainApplication reports internet access;
                    // the item counts as handled either way.
                    if(MainApplication.checkInternetConnection(getActivity()))
                        ApiClientActivity.isConnected(getActivity());
                }
                catch (ActivityNotFoundException e) {Toast.makeText(getActivity(), R.string.check_google_play_services, Toast.LENGTH_LONG).show();}
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected String getName()
    {
        return "StatisticsFragment";
    }
}
