/*
 * Maps language codes to display names read from string resources, then splits the pairs into two
 * parallel lists, keys and values, sorted by display name so that index i in one matches index i
 * in the other. selectedLanguage turns a spinner position back into a code, and indexOf turns a
 * stored code into a position, falling back to English for unknown or null codes. Both lookups are
 * correct only when the spinner lists its items in the same order as values.
 */
package com.welretro.smartbook.shared

import android.content.Context
import android.widget.Spinner
import com.welretro.smartdictionary.shared.R
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * Built by Hilt with the application context. Every display name is resolved once during
 * construction, so the names follow the configuration in effect at that moment and are not
 * refreshed afterwards.
 */
class LanguageStorage @Inject constructor(@ApplicationContext context: Context) {
    /**
     * mapOf keeps insertion order, and a repeated key would keep only its last value. The order
     * written here only decides ties after sorting, because the init block reorders everything by
     * name.
     */
    val langMap = mapOf(
        Pair("to", context.getString(R.string.to)),
        Pair("jv", context.getString(R.string.jv)),
        Pair("yua", context.getString(R.string.yua)),
        Pair("ty", context.getString(R.string.ty)),
        Pair("pt_br", context.getString(R.string.pt_br)),
        Pair("sr_latn", context.getString(R.string.sr_latn)),
        Pair("otq", context.getString(R.string.otq)),
        Pair("or", context.getString(R.string.or)),
        Pair("kmr", context.getString(R.string.kmr)),
        Pair("tlh_latn", context.getString(R.string.tlh_latn)),
        Pair("tlh_piqd", context.getString(R.string.tlh_piqd)),
        Pair("prs", context.getString(R.string.prs)),
        Pair("yue", context.getString(R.string.yue)),
        Pair("mrj", context.getString(R.string.mrj)),
        Pair("mhr", context.getString(R.string.mhr)),
        Pair("en", context.getString(R.string.en)),
        Pair("ru", context.getString(R.string.ru)),
        Pair("be", context.getString(R.string.be)),
        Pair("bg", context.getString(R.string.bg)),
        Pair("cs", context.getString(R.string.cs)),
        Pair("da", context.getString(R.string.da)),
        Pair("de", context.getString(R.string.de)),
        Pair("el", context.getString(R.string.el)),
        Pair("es", context.getString(R.string.es)),
        Pair("et", context.getString(R.string.et)),
        Pair("fi", context.getString(R.string.fi)),
        Pair("fr", context.getString(R.string.fr)),
        Pair("it", context.getString(R.string.it)),
        Pair("lt", context.getString(R.string.lt)),
        Pair("lv", context.getString(R.string.lv)),
        Pair("nl", context.getString(R.string.nl)),
        Pair("no", context.getString(R.string.no)),
        Pair("pl", context.getString(R.string.pl)),
        Pair("pt", context.getString(R.string.pt)),
        Pair("sk", context.getString(R.string.sk)),
        Pair("sv", context.getString(R.string.sv)),
        Pair("tr", context.getString(R.string.tr)),
        Pair("tt", context.getString(R.string.tt)),
        Pair("uk", context.getString(R.string.uk)),
        Pair("az", context.getString(R.string.az)),
        Pair("sq", context.getString(R.string.sq)),
        Pair("am", context.getString(R.string.am)),
        Pair("ar", context.getString(R.string.ar)),
        Pair("hy", context.getString(R.string.hy)),
        Pair("af", context.getString(R.string.af)),
        Pair("eu", context.getString(R.string.eu)),
        Pair("bn", context.getString(R.string.bn)),
        Pair("my", context.getString(R.string.my)),
        Pair("bs", context.getString(R.string.bs)),
        Pair("cy", context.getString(R.string.cy)),
        Pair("hu", context.getString(R.string.hu)),
        Pair("vi", context.getString(R.string.vi)),
        Pair("haw", context.getString(R.string.haw)),
        Pair("gl", context.getString(R.string.gl)),
        Pair("ka", context.getString(R.string.ka)),
        Pair("gu", context.getString(R.string.gu)),
        Pair("zu", context.getString(R.string.zu)),
        Pair("iw", context.getString(R.string.iw)),
        Pair("ig", context.getString(R.string.ig)),
        Pair("yi", context.getString(R.string.yi)),
        Pair("id", context.getString(R.string.id)),
        Pair("ga", context.getString(R.string.ga)),
        Pair("is", context.getString(R.string.`is`)),
        Pair("yo", context.getString(R.string.yo)),
        Pair("kk", context.getString(R.string.kk)),
        Pair("kn", context.getString(R.string.kn)),
        Pair("ca", context.getString(R.string.ca)),
        Pair("ky", context.getString(R.string.ky)),
        Pair("zhTW", context.getString(R.string.zhTW)),
        Pair("zh", context.getString(R.string.zh)),
        Pair("ko", context.getString(R.string.ko)),
        Pair("co", context.getString(R.string.co)),
        Pair("ht", context.getString(R.string.ht)),
        Pair("ku", context.getString(R.string.ku)),
        Pair("km", context.getString(R.string.km)),
        Pair("xh", context.getString(R.string.xh)),
        Pair("lo", context.getString(R.string.lo)),
        Pair("la", context.getString(R.string.la)),
        Pair("lb", context.getString(R.string.lb)),
        Pair("mk", context.getString(R.string.mk)),
        Pair("mg", context.getString(R.string.mg)),
        Pair("ms", context.getString(R.string.ms)),
        Pair("ml", context.getString(R.string.ml)),
        Pair("mt", context.getString(R.string.mt)),
        Pair("mi", context.getString(R.string.mi)),
        Pair("mr", context.getString(R.string.mr)),
        Pair("mn", context.getString(R.string.mn)),
        Pair("ne", context.getString(R.string.ne)),
        Pair("pa", context.getString(R.string.pa)),
        Pair("fa", context.getString(R.string.fa)),
        Pair("ps", context.getString(R.string.ps)),
        Pair("ro", context.getString(R.string.ro)),
        Pair("sm", context.getString(R.string.sm)),
        Pair("ceb", context.getString(R.string.ceb)),
        Pair("sr", context.getString(R.string.sr)),
        Pair("st", context.getString(R.string.st)),
        Pair("si", context.getString(R.string.si)),
        Pair("sl", context.getString(R.string.sl)),
        Pair("so", context.getString(R.string.so)),
        Pair("sw", context.getString(R.string.sw)),
        Pair("su", context.getString(R.string.su)),
        Pair("tg", context.getString(R.string.tg)),
        Pair("th", context.getString(R.string.th)),
        Pair("ta", context.getString(R.string.ta)),
        Pair("te", context.getString(R.string.te)),
        Pair("uz", context.getString(R.string.uz)),
        Pair("ur", context.getString(R.string.ur)),
        Pair("tl", context.getString(R.string.tl)),
        Pair("fy", context.getString(R.string.fy)),
        Pair("ha", context.getString(R.string.ha)),
        Pair("hi", context.getString(R.string.hi)),
        Pair("hmn", context.getString(R.string.hmn)),
        Pair("hr", context.getString(R.string.hr)),
        Pair("ny", context.getString(R.string.ny)),
        Pair("sn", context.getString(R.string.sn)),
        Pair("gd", context.getString(R.string.gd)),
        Pair("eo", context.getString(R.string.eo)),
        Pair("sd", context.getString(R.string.sd)),
        Pair("ja", context.getString(R.string.ja))
    )

    /**
     * Codes in display-name order. They are filled only in init and must keep the same length and
     * order as values, because both lists share positions.
     */
    val keys = ArrayList<String>()
    /**
     * Display names in sorted order; values[i] is the name of keys[i].
     */
    val values = ArrayList<String>()


    init {
        // Languages ordered by their localized display name
        val list = ArrayList(langMap.entries)
        // compareBy on String compares UTF-16 code units, not locale collation, so a name starting
        // with a lowercase letter sorts after every name starting with an uppercase Latin letter.
        // The sort is stable, so equal names keep their map order.
        list.sortWith(compareBy { it.value })
        for (e in list) {
            keys.add(e.key)
            values.add(e.value)
        }
    }

    /**
     * Returns the code at the spinner's selected position. A spinner with no selection reports -1,
     * and keys[-1] then throws, so call this only once an item is selected.
     */
    fun selectedLanguage(spinner: Spinner): String =
        keys[spinner.selectedItemPosition]

    /**
     * Returns the position of lang in keys. A null or unknown code gives -1 from indexOf and is
     * replaced by the position of "en". That key is in langMap, so the result is never negative.
     */
    fun indexOf(lang: String?): Int {
        return keys.indexOf(lang).let {
            if (it == -1) keys.indexOf("en") else it
        }
    }
}
