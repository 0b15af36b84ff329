/*
 * Names two table constants, EN and RU, with no further behavior.
 */
package kurs.englishteacher.db

enum class Table {
    EN, RU;
}
