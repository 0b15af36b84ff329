/*
 * Formats and parses dates with fixed US-locale patterns and turns millisecond durations into
 * compact clock strings. formatTime builds on formatOverDayTime, and getInstallDate stores a
 * default in Prefs the first time nothing is stored.
 */
package com.welretro.smartbook.shared

import com.welretro.smartbook.shared.preferences.Prefs
import com.welretro.smartbook.shared.preferences.SBKey
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateTime {
    val DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    val TIME_FORMAT = SimpleDateFormat("HH:mm:ss dd-MM-yyyy", Locale.US)

    fun formatDate(date: Date) = DATE_FORMAT.format(date)!!

    fun getInstallDate(): Date {
        var date = Prefs.getString(SBKey.INSTALL_DATE)
        if (date.isEmpty()) {
            Prefs.put(SBKey.INSTALL_DATE, "2020-07-01")
            date = "2020-07-01"
        }
        return parse(date)
    }

    fun parse(date: String): Date = DATE_FORMAT.parse(date)!!

    fun formatDateTime(date: Date) = TIME_FORMAT.format(date)!!

    fun formatTime(time: Long): String {
        if (time == 0L) return "0"
        // For 65,000 ms the raw text is 0:01:05; dropping "0:" and then one leading zero gives
        // 1:05, while 3,725,000 ms stays 1:02:05.
        var s = formatOverDayTime(time)
        while (s.startsWith("0:")) {
            s = s.substring(2)
        }
        // For 5,000 ms the loop leaves 00:05, and this step turns it into 0:05.
        if (s.startsWith("0")) {
            s = s.substring(1)
        }
        if (s.isEmpty()) s = "0"
        return s
    }

    /**
     * Hours are computed directly, so they can exceed 24; minutes and seconds come from date
     * formatting in UTC, so no zone offset shifts them.
     */
    fun formatOverDayTime(milliseconds: Long)
            = "${milliseconds / 1000 / 3600}${SimpleDateFormat(":mm:ss", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(milliseconds)}"
}
