/*
 * Holds shared date formats and the daily rollover of study-time counters kept in preferences.
 * Dates pass through one yyyy-MM-dd format, so format, parseDateString and daysBetween all work on
 * the same text, and check compares today's formatted date with the one stored under
 * PARAM_TIMER_DATE.
 */
package kurs.englishteacher;

import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTime {

    public static final SimpleDateFormat TIMER_FORMAT = new SimpleDateFormat("HH:mm:ss", Locale.US);
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("mm:ss", Locale.US);
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    public static final SimpleDateFormat SECONDS2_FORMAT = new SimpleDateFormat("ss.S с", Locale.US);
    public static final SimpleDateFormat SECONDS1_FORMAT = new SimpleDateFormat("s.S с", Locale.US);

    public static String format(Date date){
        return DATE_FORMAT.format(date);
    }

    /**
     * Returns null both for null text and, after reporting the error, for text the yyyy-MM-dd
     * format cannot parse.
     */
    private static Date parseDateString(String text){
        if (text!=null){
            try {
                return DATE_FORMAT.parse(text);
            } catch (ParseException e) {
                MainApplication.exception(e, "");
            }
        }
        return null;
    }

    /**
     * Gives whole days from date1 to date2, positive when date2 is later; both must be yyyy-MM-dd
     * text, as getTime is called on each parsed result.
     */
    public static int daysBetween(String date1, String date2){
        Date firstDate = parseDateString(date1);
        Date secondDate = parseDateString(date2);
        long diff = secondDate.getTime() - firstDate.getTime();
        // Rounding absorbs the hour that a daylight-saving change adds to or takes from a day.
        // For example, 169,200,000 ms / 86,400,000 gives 2.
        return (int) Math.round(diff / (24*60*60*1000.0));
    }

    public static void check(){
        SharedPreferences preferences = SDPreferences.getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        String date = format(new Date());
        String prevDate = preferences.getString(Const.PARAM_TIMER_DATE, "");
        if (!date.equals(prevDate)) {
            int allPrevDaysTime = preferences.getInt(Const.PARAM_ALL_TIME, 0);
            int prevDayTime = preferences.getInt(Const.PARAM_DAILY_TIMER, 0);
            int allTheDays = preferences.getInt(Const.DAYS, 0);
            editor.putInt(Const.PARAM_DAILY_TIMER, 0);
            // Both totals were read before any put, so the order of the puts doesn't matter; e.g.
            // 300 all-time plus 45 for the previous day stores 345 and resets the daily value to
            // 0.
            editor.putInt(Const.PARAM_ALL_TIME, allPrevDaysTime + prevDayTime);
            editor.putInt(Const.DAYS, ++allTheDays);
            editor.putString(Const.PARAM_TIMER_DATE, date);
            for (String key: ConstArrays.SCORE_KEYS) {
                editor.putInt(key, 0);
            }
        }
        // Applied on every call, though the editor only holds changes when the day has changed.
        editor.apply();
    }
}
