/*
 * Maps a foreign-language word to the enword table, adding two transcriptions and a stored length
 * to the shared Word fields. A preference chooses how the transcription is shown. Saving,
 * refreshing and existence checks all go through foreignDao from DBHelper. Copies keep the same
 * id, so saving a copy writes to the same row.
 */
package kurs.englishteacher.db.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

import kurs.englishteacher.SDPreferences
import kurs.englishteacher.db.DBHelper

@DatabaseTable(tableName = "enword")
open class ForeignWord : Word {
    @DatabaseField(columnName = "en_transcription")
    var enTranscription = ""

    @DatabaseField(columnName = "transcription")
    private var ruTranscription = ""

    /**
     * Set from word.length only in the two filling constructors; updateTranscriptions leaves it as
     * it was.
     */
    @DatabaseField(columnName = "length")
    var length: Int = 0

    constructor()

    constructor(word: String, partOfSpeech: Int, lang: Lang, rating: Int, sample: Int, transcription: String, enTranscription: String, tags: String) : super(word, partOfSpeech, lang, rating, sample, tags) {
        length = word.length
        this.ruTranscription = transcription
        this.enTranscription = enTranscription
    }

    constructor(notation: Notation) : super(notation.english, notation.partOfSpeech, notation.from, notation.rating, notation.sample, notation.tags) {
        length = word.length
        this.ruTranscription = notation.transcription
        this.enTranscription = notation.enTranscription
    }

    fun updateTranscriptions(en: String, ru: String) {
        ruTranscription = ru
        enTranscription = en
    }

    // 0: English transcription only, 2: English and native joined by "-", anything else: native only
    override fun transcription(): String {
        // A missing preference counts as 2. Example for 2: English "ab" and native "cd" give
        // "ab-cd"; with English empty the result is "-cd", and with native empty it is just "ab".
        return when (SDPreferences.getPreferences().getInt("SETTINGS_TRANSCRIPTION", 2)) {
            0 -> enTranscription
            2 -> ((if (enTranscription.isNotEmpty()) enTranscription else "") +
                    if ("" != getTranscription())
                        "-${getTranscription()}"
                    else "")
            else -> getTranscription()
        }
    }

    fun getTranscription(): String {
        return ruTranscription
    }

    override fun refreshSelf() {
        DBHelper.getHelper().foreignDao.refreshTranslations(this)
    }

    @Synchronized
    override fun updateSelf() {
        // Words rated above 500 lose favorite status before the write, e.g. 501 clears it and 500
        // keeps it. @Synchronized locks on this instance, so two threads cannot run updateSelf on
        // the same word at once.
        if (rating > 500) changeFavorite(false)
        DBHelper.getHelper().foreignDao.updateWord(this)
    }

    override fun exists(): Boolean {
        // True only when foreignDao finds a row with this id.
        return DBHelper.getHelper().foreignDao.queryFor(id) != null
    }

    override fun copy(): ForeignWord {
        val foreignWord = ForeignWord(word, partOfSpeech, lang, rating, sample,
                ruTranscription, enTranscription, tagsText)
        foreignWord.loadedTranslations = loadedTranslations
        foreignWord.isKnowButton = isKnowButton
        foreignWord.isFavorite = isFavorite
        val list = ArrayList<PairWord>()
        // Each PairWord is copied on its own, so the copy gets a new list, but each pair still
        // points to the same ForeignWord and TranslationWord objects.
        for (pairWord in wordPairs) list.add(pairWord.copy())
        foreignWord.wordPairs = list
        foreignWord.isSample = isSample
        foreignWord.id = id
        return foreignWord
    }

    override fun getTable(): String {
        return "enword"
    }
}
