/*
 * Pairs each SBKey with the default value to use for that setting. The companion holds one shared
 * instance per setting, with types String (costs, translators, pronunciations), Boolean (flags) or
 * Int (text size, backgrounds, speed). Both the companion entries declared var and every
 * defaultValue are mutable shared state, so any reassignment changes what all later readers of
 * that entry see.
 */
package com.welretro.smartbook.shared.preferences

import java.io.Serializable

/**
 * This class is for making pair KEY:DEFAULT_VALUE.
 */
class KeyValue<T>(val key: SBKey, var defaultValue: T) : Serializable {
    /**
     * Only SETTINGS_PRONUNCIATIONS, SELECTION_SAVED_WORDS, NMT_FROM_PAST, HIDE_BOOKMARK and
     * SD_SYNCHRONIZATION are val. Even these can still have their defaultValue changed.
     */
    companion object {
        /**
         * Cost defaults are display strings that include the currency sign, not numbers.
         */
        var ADS_COST = KeyValue(SBKey.ADS_COST, "$2.00")
        var PREMIUM_BOOKS_COST = KeyValue(SBKey.PREMIUM_BOOKS_COST, "$2.00")
        var SUBSCRIPTION_COST = KeyValue(SBKey.SUBSCRIPTION_COST, "$1.00")
        var YEAR_SUBSCRIPTION_COST = KeyValue(SBKey.YEAR_SUBSCRIPTION_COST, "$6.00")
        var RECOMENDATIONS_COST = KeyValue(SBKey.RECOMMENDATIONS_COST, "$1.00")
        var OXFORD_COST = KeyValue(SBKey.OXFORD_COST, "$1.00")
        var WORD_TRANSLATOR = KeyValue(SBKey.WORD_TRANSLATOR, "yandex")
        var TEXT_TRANSLATOR = KeyValue(SBKey.TEXT_TRANSLATOR, "text")
        var MESSAGE = KeyValue(SBKey.MESSAGE, "")
        /**
         * The default is one comma-separated string of locale codes, so readers must split it on
         * commas themselves.
         */
        val SETTINGS_PRONUNCIATIONS = KeyValue(SBKey.SETTINGS_PRONUNCIATIONS,
            "bn_BD,en_US,es_ES,fr_FR,zh_CN,pt_PT")
        val SELECTION_SAVED_WORDS = KeyValue(SBKey.SELECTION_SAVED_WORDS, true)
        val NMT_FROM_PAST = KeyValue(SBKey.NMT_FROM_PAST, false)
        var NOTIFICATIONS_BOOKS = KeyValue(SBKey.NOTIFICATIONS_BOOKS, true)
        var NOTIFICATIONS_OTHER = KeyValue(SBKey.NOTIFICATIONS_OTHER, true)
        var SETTINGS_LINE = KeyValue(SBKey.SETTINGS_LINE, true)
        var SETTINGS_SAVE_TO_SD = KeyValue(SBKey.SETTINGS_SAVE_TO_SD, false)
        var SETTINGS_AUTO_SPEECH = KeyValue(SBKey.SETTINGS_AUTO_SPEECH, false)
        var SETTINGS_AUTO_TTS = KeyValue(SBKey.SETTINGS_AUTO_TTS, false)
        var SETTINGS_TEXT_TO_SPEECH = KeyValue(SBKey.SETTINGS_TEXT_TO_SPEECH, false)
        var SETTINGS_VERTICAL_INDENTS = KeyValue(SBKey.SETTINGS_VERTICAL_INDENTS, false)
        var SETTINGS_HORIZONTAL_INDENTS = KeyValue(SBKey.SETTINGS_HORIZONTAL_INDENTS, true)
        var SETTINGS_REPLACE_MOD = KeyValue(SBKey.SETTINGS_REPLACE_MOD, false)
        var SETTINGS_REVERSO_FOR_TEXT = KeyValue(SBKey.SETTINGS_REVERSO_FOR_TEXT, true)
        var SETTINGS_TEXT_SIZE = KeyValue(SBKey.SETTINGS_TEXT_SIZE, 20)
        var SETTINGS_BOOK_ON_START = KeyValue(SBKey.SETTINGS_BOOK_ON_START, false)
        var USERS_BOOK_DOWNLOADED = KeyValue(SBKey.USERS_BOOK_DOWNLOADED, false)
        var RATED_IN_STORE = KeyValue(SBKey.RATED_IN_STORE, false)
        var READER_HINT = KeyValue(SBKey.READER_HINT, false)
        var REWORD = KeyValue(SBKey.REWORD, false)
        var HIDE_TRANSLATE = KeyValue(SBKey.HIDE_TRANSLATE, false)
        var BCG = KeyValue(SBKey.BCG, 0)
        var NIGHT_BCG = KeyValue(SBKey.NIGHT_BCG, 0)
        var SETTINGS_SPEED = KeyValue(SBKey.SETTINGS_SPEED, 5)
        var IMAGE_BCG = KeyValue(SBKey.IMAGE_BCG, false)
        var NIGHT_IMAGE_BCG = KeyValue(SBKey.NIGHT_IMAGE_BCG, false)
        /**
         * The field name differs from its key, BOOKMARK_WITH_BACKGROUND, so a search by key name
         * will not find HIDE_BOOKMARK.
         */
        val HIDE_BOOKMARK = KeyValue(SBKey.BOOKMARK_WITH_BACKGROUND, true)
        val SD_SYNCHRONIZATION = KeyValue(SBKey.SD_SYNCHRONIZATION, false)
    }

}
