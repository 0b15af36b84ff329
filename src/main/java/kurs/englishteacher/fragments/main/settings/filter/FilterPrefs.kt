/*
 * Stores the enabled word filters as one comma-joined preference of "prefix:value" tags, such as
 * "from:en,to:ru,favorite". The disabled filters are derived from the languages, parts of speech,
 * samples and tags that the database DAOs report. The getters re-read the preference on every
 * call, so they reflect each saveEnableFilters at once.
 */
package kurs.englishteacher.fragments.main.settings.filter

import kurs.englishteacher.SDPreferences
import kurs.englishteacher.db.DBHelper

object FilterPrefs {
  const val FROM = "from"
  const val FROM_TAG = "from_tag"
  const val TO = "to"
  const val TO_TAG = "to_tag"
  const val POS = "pos"
  const val SAMPLE = "sample"
  const val FAVORITE = "favorite"
  private const val ENABLED_FILTERS = "ENABLED_FILTERS"

  val isFavorite get() = getEnableFilters().contains(FAVORITE)

  fun getEnableFilters(): HashSet<String> {
    // When nothing has been saved, the only enabled filter is "from:en".
    val s = SDPreferences.getString(ENABLED_FILTERS, "$FROM:en")
    return s.split(",").toHashSet()
  }

  /**
   * Strips the prefix from matching tags. For the set {"to:ru", "from:en"} and the prefix "to",
   * the result is ["ru"].
   */
  fun getEnableFilters(prefix: String): List<String> = getEnableFilters().filter { it.startsWith("$prefix:") }.map { it.replace("$prefix:", "") }

  val fromLangs: List<String> get() = getEnableFilters(FROM)

  val toLangs: List<String> get() = getEnableFilters(TO)

  fun saveEnableFilters(tags: Set<String>) {
    SDPreferences.put(ENABLED_FILTERS, tags.joinToString(","))
  }

  /**
   * Builds every possible filter tag and then removes the enabled ones. Parts of speech from both
   * DAOs merge into one "pos:" entry each, because they go into a set.
   */
  fun getDisabledFilters(enabled: Set<String>): Set<String> {
    val disabled = hashSetOf(FAVORITE)
    DBHelper.getHelper().foreignDao.langs.forEach { disabled.add("$FROM:$it") }
    DBHelper.getHelper().translationDao.langs.forEach { disabled.add("$TO:$it") }
    DBHelper.getHelper().foreignDao.pos.forEach { disabled.add("$POS:$it") }
    DBHelper.getHelper().translationDao.pos.forEach { disabled.add("$POS:$it") }
    DBHelper.getHelper().foreignDao.samples.forEach { disabled.add("$SAMPLE:$it") }
    DBHelper.getHelper().foreignDao.tags.forEach { disabled.add("$FROM_TAG:$it") }
    DBHelper.getHelper().translationDao.tags.forEach { disabled.add("$TO_TAG:$it") }

    enabled.forEach { disabled.remove(it) }

    return disabled
  }
}
