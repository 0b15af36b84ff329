/*
 * Links one ForeignWord to one TranslationWord with a context string, as a row whose english and
 * russian columns hold foreign references.
 */
package kurs.englishteacher.db.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

import java.io.Serializable

@DatabaseTable
class PairWord : Serializable {
    @DatabaseField(generatedId = true)
    private var _id: Int = 0

    @DatabaseField(columnName = "english", foreign = true)
    lateinit var english: ForeignWord

    @DatabaseField(columnName = "russian", foreign = true)
    lateinit var russian: TranslationWord

    @DatabaseField(columnName = "context")
    var context = ""


    /**
     * No-argument constructor for ORMLite; english and russian stay unset until filled, and
     * reading them first throws.
     */
    constructor()

    constructor(foreignWord: ForeignWord, translationWord: TranslationWord, context: String) {
        this.russian = translationWord
        this.english = foreignWord
        this.context = context
    }

    fun copy(): PairWord {
        // The copy keeps the same _id and the same two word objects, so it stands for the same
        // row.
        val pairWord = PairWord(english, russian, context)
        pairWord.setId(_id)
        return pairWord
    }

    private fun setId(id: Int) {
        this._id = id
    }
}
