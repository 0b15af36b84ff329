/*
 * Adds string helpers for hashing, capitalising the first letter, quoting SQL literals and
 * case-insensitive suffix checks.
 */
package com.welretro.smartbook.shared.extensions

import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

@Throws(NoSuchAlgorithmException::class)
fun String.md5(): String {
    val md = MessageDigest.getInstance("MD5")
    val digest = md.digest(toByteArray())
    val bigInt = BigInteger(1, digest)
    // BigInteger drops leading zero digits, so padding restores the fixed 32 hex characters of a
    // 128-bit digest.
    return bigInt.toString(16).padStart(32, '0')
}

fun String.upperCaseFirst(): String {
    return if (length > 1) {
        this.substring(0, 1).uppercase(Locale.getDefault()) + this.substring(1)
    } else {
        this.uppercase(Locale.getDefault())
    }
}

/**
 * Doubles each single quote for use inside a quoted SQL literal: O'Neil becomes O''Neil.
 */
fun String.asSqlParam() = replace("'", "''")

fun String.lowerCase(): String {
    return lowercase(Locale.getDefault())
}

/**
 * Returns true if any ending matches, ignoring case; with no endings given it returns false.
 */
fun String.endsWith(vararg endings: String): Boolean {
    endings.forEach {
        if (this.endsWith(it, true)) return true
    }
    return false
}
