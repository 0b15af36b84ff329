/*
 * Lists the purchasable products. Each constant builds an id string and a key string with
 * SecretPreferences.createString, or derives the key from the id. The key is the handle for stored
 * access: isPurchased reads it through SecretPreferences.hasAccess and saveAccess writes it, so
 * both always use the same key. Most constants use the upper-cased id as their key. PREMIUM and
 * SUBSCRIPTION build their keys from integer sequences of their own.
 */
package com.welretro.smartbook.shared

enum class Product {
    PREMIUM {
        // The string is rebuilt from the integer sequence on every call and is not cached.
        override fun id(): String {
            return SecretPreferences.createString(112, 114, 101, 109, 105, 117, 109)
        }

        // This key comes from its own sequence and not from id(), so changing the id does not move
        // where PREMIUM access is stored.
        override fun key(): String {
            return SecretPreferences.createString(80, 80, 82, 69, 77, 73, 85, 77, 10)
        }
    },
    REVERSO {
        override fun id(): String {
            return SecretPreferences.createString(114, 101, 118, 101, 114, 115, 111)
        }

        override fun key(): String {
            // The key is derived from id(), so editing the id sequence also changes the storage
            // key, and access saved under the old key is no longer found.
            return id().toUpperCase()
        }
    },
    OXFORD {
        override fun id(): String {
            return SecretPreferences.createString(111, 120, 102, 111, 114, 100)
        }

        override fun key(): String {
            return id().toUpperCase()
        }
    },
    PREMIUM_BOOKS {
        override fun id(): String {
            return SecretPreferences.createString(112, 114, 101, 109, 105, 117, 109, 95, 98, 111, 111, 107, 115)
        }

        override fun key(): String {
            return id().toUpperCase()
        }
    },
    SUBSCRIPTION {
        override fun id(): String {
            return SecretPreferences.createString(115, 117, 98, 115, 99, 114, 105, 112, 116, 105, 111, 110)
        }

        override fun key(): String {
            // Like PREMIUM, SUBSCRIPTION keeps a key that is independent of its id.
            return SecretPreferences.createString(83, 83, 85, 66, 83, 67, 82, 73, 80, 84, 73, 79, 78)
        }
    },
    HALF_YEAR_SUBSCRIPTION {
        override fun id(): String {
            return SecretPreferences.createString(104, 97, 108, 102, 95, 121, 101, 97, 114, 95, 115, 117, 98,
                115, 99, 114, 105, 112, 116, 105, 111, 110)
        }

        override fun key(): String {
            return id().toUpperCase()
        }
    },
    YEAR_SUBSCRIPTION {
        override fun id(): String {
            return SecretPreferences.createString(121, 101, 97, 114, 95, 115, 117, 98, 115, 99, 114, 105, 112,
                116, 105, 111, 110)
        }

        override fun key(): String {
            return id().toUpperCase()
        }
    },
    RECOMMENDATIONS {
        override fun id(): String {
            return SecretPreferences.createString(114, 101, 99, 111, 109, 109, 101, 110, 100, 97, 116, 105,
                111, 110, 115)
        }

        override fun key(): String {
            return id().toUpperCase()
        }
    },
    ADS {
        override fun id(): String {
            return SecretPreferences.createString(100, 105, 115, 97, 98, 108, 101, 95, 97, 100, 115)
        }

        override fun key(): String {
            return id().toUpperCase()
        }
    };

    abstract fun id(): String
    abstract fun key(): String
    /**
     * This is computed on every read, so it reflects the latest saveAccess call for the same key.
     */
    val isPurchased
        get() = SecretPreferences.hasAccess(key())

    /**
     * Passing false revokes access under the same key that isPurchased checks.
     */
    fun saveAccess(value: Boolean) {
        SecretPreferences.saveAccess(key(), value)
    }
}
