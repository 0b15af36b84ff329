/*
 * Intent extra keys; each constant's value equals its own name.
 */
package com.welretro.smartbook.shared

object IntentParams {
    const val READER = "READER"
    const val BOOK_ID = "BOOK_ID"
    const val EXTENDED = "EXTENDED"
}
