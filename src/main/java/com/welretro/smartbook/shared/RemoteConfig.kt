/*
 * Wraps Firebase Remote Config in a singleton that holds the key names and typed getters.
 * Initialisation runs in declaration order: config, then init, then url. init installs XML
 * defaults, starts fetchAndActivate on a separate thread without waiting, and copies the default
 * translator names into KeyValue. Those reads and url therefore see defaults or previously
 * activated values. The getters read config on every call, so they pick up newly activated values.
 * checkVersion uses these values together with Prefs to decide whether to offer an update.
 */
package com.welretro.smartbook.shared

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welretro.smartbook.shared.preferences.KeyValue
import com.welretro.smartbook.shared.preferences.Prefs
import com.welretro.smartbook.shared.preferences.SBKey
import com.welretro.smartdictionary.shared.R

object RemoteConfig {
    /**
     * In checkVersion this key is read both as a single version string and as a comma-separated
     * exclusion list.
     */
    const val VERSION = "actual_version"
    const val AVERAGE_SPEED = "average_speed"
    const val BACKEND_URL = "backend_url"
    const val STORAGE = "storage_url"
    const val MESSAGE = "message"
    const val MESSAGE_URL = "message_url"
    const val TRANSLATION_LIMIT = "translation_limit"
    const val OFFLINE_TRANSLATION_COUNT = "offline_translation_count"
    const val TOPICS = "topics"
    const val VK = "vk_group"
    const val FB = "fb_group"
    const val INST = "inst_group"
    const val TGM = "telegram_group"
    const val TGM_EN = "telegram_group_en"
    const val MAIL = "mail"
    const val PLAY_STORE = "play_store"
    private const val BOOKS_URL = "books_url"

    private val config = FirebaseRemoteConfig.getInstance()

    init {
        config.setDefaults(R.xml.remote_config_defaults)
        // The thread only starts the fetch. The next lines do not wait for it, so they read values
        // that were already available.
        Thread { config.fetchAndActivate() }.start()
        KeyValue.WORD_TRANSLATOR.defaultValue = config.getString("default_word_translator")
        KeyValue.TEXT_TRANSLATOR.defaultValue = config.getString("default_text_translator")
    }

    /**
     * url is read once, when the object is initialised, so later activations of BOOKS_URL do not
     * change it while the process runs.
     */
    private val url = getString(BOOKS_URL)

    fun getUrl(): String {
        return url
    }

    fun getSiteUrl(): Uri {
        val lang = SBResources.getString(R.string.lang_interface)
        val version = SBResources.version
        // p is 1 when premium or PREMIUM_BOOKS is purchased, giving e.g.
        // "<url>/books?lang=<lang>&v=<version>&platform=android&p=1".
        val p = if (SecretPreferences.isPremium || Product.PREMIUM_BOOKS.isPurchased) 1 else 0
        return Uri.parse("$url/books?lang=$lang&v=$version&platform=android&p=$p")
    }

    fun getString(key: String): String {
        return config.getString(key)
    }

    fun backendUrl(): String {
        return getString(BACKEND_URL)
    }

    fun getBool(key: String): Boolean {
        return config.getBoolean(key)
    }

    fun getInt(key: String): Int {
        // The value is fetched as a Long and narrowed to Int, so values outside the Int range wrap
        // around.
        return config.getLong(key).toInt()
    }

    fun getArray(key: String): List<String> {
        // Entries are not trimmed, so spaces stay part of each entry. An empty value yields a list
        // with one empty string.
        return config.getString(key).split(",")
    }

    /**
     * The dialog is shown only when the remote version differs from the one the user skipped and
     * the installed version is not in the exclusion list. For example, remote "2.0" with app "2.0"
     * gives except = ["2.0"], so no dialog. "Skip" stores the version so the dialog stays hidden
     * until the remote value changes. "Later" stores nothing, so the next call asks again.
     */
    fun checkVersion(activity: Activity) {
        val newVersion = getString(VERSION)
        val except = getArray(VERSION)

        if (newVersion != Prefs.getString(SBKey.NEW_VERSION_NAME)
            && !except.contains(SBResources.version)) {
            DialogBuilder.builder(activity)
                .content(R.string.new_version)
                .positiveText(R.string.update)
                .negativeText(R.string.later)
                .neutralText(R.string.skip_version)
                .onNeutral { _, _ ->
                    Prefs.put(SBKey.NEW_VERSION_NAME, newVersion)
                }
                .onPositive { _, _ ->
                    val uri = Uri.parse(getString(PLAY_STORE))
                    // Opens the PLAY_STORE remote value as a URI with ACTION_VIEW.
                    activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
                }.show()
        }
    }
}
