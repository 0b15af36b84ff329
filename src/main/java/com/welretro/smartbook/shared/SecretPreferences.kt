/*
 * Keeps access flags in its own encrypted preference store, and init must build that store before
 * hasAccess or saveAccess is called. Subscription and premium status come from Product purchase
 * flags, not from this store.
 */
package com.welretro.smartbook.shared

import android.content.Context
import com.pddstudio.preferences.encrypted.EncryptedPreferences

object SecretPreferences {

    private lateinit var preferences: EncryptedPreferences
    /**
     * Built once, when the object is first used, from character codes via createString.
     */
    val SUBSCRIPTION_TYPE =
        createString(83, 85, 66, 83, 67, 82, 73, 80, 84, 73, 79, 78, 95, 84, 89, 80, 69)

    fun init(context: Context) {
        preferences = EncryptedPreferences.Builder(context)
            .withEncryptionPassword("ENCRYPTION_PASSWORD_PLACEHOLDER")
            .build()
    }


    fun hasAccess(key: String): Boolean {
        // A key that was never saved reads as false.
        return preferences.getBoolean(key, false)
    }

    fun saveAccess(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    val isSubscribed: Boolean
        get() {
            // True if any one of the three subscription products is purchased.
            return (Product.SUBSCRIPTION.isPurchased) ||
                    (Product.HALF_YEAR_SUBSCRIPTION.isPurchased) ||
                    (Product.YEAR_SUBSCRIPTION.isPurchased)
        }

    val isPremium: Boolean
        get() = Product.PREMIUM.isPurchased || isSubscribed


    fun createString(vararg chars: Int): String {
        // Turns each Int into the character with that code, so 97 becomes 'a'.
        return chars.map { it.toChar() }.toCharArray().run {
            String(this)
        }
    }
}
