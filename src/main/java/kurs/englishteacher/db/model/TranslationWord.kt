/*
 * Maps a translation word to the ruword table using only the shared Word fields. Like ForeignWord,
 * but with no transcriptions, it saves, refreshes and checks existence through translationDao.
 */
package kurs.englishteacher.db.model

import com.j256.ormlite.table.DatabaseTable

import kurs.englishteacher.db.DBHelper

@DatabaseTable(tableName = "ruword")
open class TranslationWord : Word {
    constructor()

    constructor(word: String, partOfSpeech: Int, lang: Lang, rating: Int, sample: Int, tags: String) : super(word, partOfSpeech, lang, rating, sample, tags)

    @Synchronized
    override fun updateSelf() {
        if (rating > 500) changeFavorite(false)
        DBHelper.getHelper().translationDao.updateWord(this)
    }

    override fun refreshSelf() {
        DBHelper.getHelper().translationDao.refreshTranslations(this)
    }

    /**
     * Takes the text from notation.russian and the language from notation.to, with empty tags.
     */
    constructor(notation: Notation) : super(notation.russian, notation.partOfSpeech, notation.to, notation.rating, notation.sample, "")

    override fun exists(): Boolean {
        return DBHelper.getHelper().translationDao.queryFor(id) != null
    }

    /**
     * Pairs are copied one by one and the id is kept, so the copy still refers to the same ruword
     * row.
     */
    override fun copy(): TranslationWord {
        val translationWord = TranslationWord(word, partOfSpeech, lang, rating, sample, tagsText)
        val list = ArrayList<PairWord>()
        for (pairWord in wordPairs) list.add(pairWord.copy())
        translationWord.wordPairs = list
        translationWord.loadedTranslations = loadedTranslations
        translationWord.isKnowButton = isKnowButton
        translationWord.isFavorite = isFavorite
        translationWord.id = id
        translationWord.isSample = isSample
        return translationWord
    }

    override fun getTable(): String {
        return "ruword"
    }

}
