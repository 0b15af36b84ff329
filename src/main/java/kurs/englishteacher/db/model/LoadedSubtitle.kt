/*
 * Stores one row per word in loaded_subtitle; the unique word column rejects a second row with the
 * same text.
 */
package kurs.englishteacher.db.model

import com.j256.ormlite.dao.Dao
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

import java.sql.SQLException

import kurs.englishteacher.db.DBHelper

@DatabaseTable(tableName = "loaded_subtitle")
class LoadedSubtitle {
    @DatabaseField(columnName = "id", generatedId = true)
    var id: Long = 0

    @DatabaseField(columnName = "word", unique = true)
    var word: String = ""

    constructor()

    constructor(word: String) {
        this.word = word
    }

    companion object {
        @Throws(SQLException::class)
        fun delete(word: String) {
            DBHelper.getHelper().getDao<Dao<LoadedSubtitle, Long>, LoadedSubtitle>(LoadedSubtitle::class.java).run {
                deleteBuilder().run {
                    where().eq("word", word)
                    delete()
                }
            }
        }
    }
}
