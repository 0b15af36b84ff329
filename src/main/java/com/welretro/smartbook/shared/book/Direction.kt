/*
 * Holds a language pair as its two codes plus the joined "from-to" value, and can be built from
 * either form.
 */
package com.welretro.smartbook.shared.book

class Direction {
    val value: String
    val from: String
    val to: String

    constructor(from: String, to: String) {
        this.from = from
        this.to = to
        this.value = "$from-$to"
    }

    /**
     * "en-de" gives en and de; without a hyphen the split has one part, and indexing [1] throws.
     */
    constructor(value: String) {
        this.value = value
        this.from = value.split("-")[0]
        this.to = value.split("-")[1]
    }

    override fun toString(): String {
        return value
    }
}
