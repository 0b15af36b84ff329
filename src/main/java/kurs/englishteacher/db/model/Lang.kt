/*
 * Lists the language codes the app knows. It turns them into display names through two parallel
 * string-array resources and parses stored names back, falling back to en. getTo reads the native
 * language from preferences, defaulting to ru.
 */
package kurs.englishteacher.db.model

import android.content.Context

import kurs.englishteacher.R
import kurs.englishteacher.SDPreferences

enum class Lang {
    ru,
    en,
    be,
    bg,
    cs,
    da,
    de,
    el,
    es,
    et,
    fi,
    fr,
    it,
    lt,
    lv,
    nl,
    no,
    pl,
    pt,
    sk,
    sv,
    tr,
    tt,
    uk,
    mrj,
    mhr,
    az,
    sq,
    am,
    ar,
    hy,
    af,
    eu,
    bn,
    my,
    bs,
    cy,
    hu,
    vi,
    haw,
    gl,
    ka,
    gu,
    zu,
    iw,
    ig,
    yi,
    id,
    ga,
    /**
     * Backticks are needed because is is a Kotlin keyword.
     */
    `is`,
    yo,
    kk,
    kn,
    ca,
    ky,
    zhTW,
    zh,
    ko,
    co,
    ht,
    ku,
    km,
    xh,
    lo,
    la,
    lb,
    mk,
    mg,
    ms,
    ml,
    mt,
    mi,
    mr,
    mn,
    ne,
    pa,
    fa,
    ps,
    ro,
    sm,
    ceb,
    sr,
    st,
    si,
    sl,
    so,
    sw,
    su,
    tg,
    th,
    ta,
    te,
    uz,
    ur,
    tl,
    fy,
    ha,
    hi,
    hmn,
    hr,
    ny,
    sn,
    gd,
    eo,
    jw,
    jv,
    kmr,
    nb,
    or,
    otq,
    prs,
    tlh_latn,
    tlh_piqd,
    ty,
    yua,
    yue,
    ja,
    pt_br,
    to,
    sr_latn;

    infix fun toString(context: Context): String {
        val languages = context.resources.getStringArray(R.array.language_names)
        // The index in language_names picks the entry at the same index in languages, so both
        // arrays must stay aligned; a name not found gives -1 and the lookup throws.
        val languageIndex = languages.indexOf(name)
        return context.resources.getStringArray(R.array.languages)[languageIndex]
    }

    companion object {
        /**
         * Null or unknown names, including wrong case such as "DE", give en.
         */
        infix fun value(name: String?): Lang = try {
            valueOf(name ?: "")
        } catch (e: IllegalArgumentException) {
            en
        }

        fun getTo(): Lang = value(SDPreferences.getString("NATIVE_LANGUAGE", ru.name)!!)
    }
}
