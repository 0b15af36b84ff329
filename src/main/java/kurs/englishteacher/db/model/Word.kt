/*
 * Defines the shared persistent model for a dictionary word, stored through ORMLite column
 * annotations, with subclasses supplying the table, loading, saving, copying and existence checks.
 * The rating drives learning: increaseRating and easy change it, keep inverseRating as its
 * reciprocal and save through updateSelf, while a very high rating can delete the word and offer
 * an undo snackbar. Translations load lazily through refreshSelf into loadedTranslations, which
 * translations and answersStringList read. Tags are kept as one comma-joined column and exposed as
 * a set.
 */
package kurs.englishteacher.db.model

import android.app.Activity
import android.graphics.Color
import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.field.ForeignCollectionField
import java.io.Serializable
import java.sql.SQLException
import kurs.englishteacher.ConstArrays
import kurs.englishteacher.MainApplication
import kurs.englishteacher.R
import kurs.englishteacher.SDPreferences
import kurs.englishteacher.Util
import kurs.englishteacher.db.DBHelper

@Suppress("JpaDataSourceORMInspection")
abstract class Word() : Serializable {

    @DatabaseField(columnName = "word")
    var word: String = ""

    @DatabaseField(columnName = "know_button")
    var isKnowButton: Boolean = true

    @DatabaseField(columnName = "_id", generatedId = true)
    var id: Int = 0

    @DatabaseField(columnName = "part_of_speech")
    var partOfSpeech: Int = 0

    @DatabaseField(columnName = "favorite")
    var isFavorite: Boolean = false

    @DatabaseField(columnName = "rating")
    var rating: Int = 0

    @DatabaseField(columnName = "inverse_rating")
    var inverseRating: Float = 0F
    /**
     * Not a column. Subclasses fill it in refreshSelf, and null means the translations are not
     * loaded yet.
     */
    protected var loadedTranslations: List<Word>? = null

    @DatabaseField(columnName = "sequence")
    var sequence: Int = 0
    /**
     * Not a column, so this flag is never persisted.
     */
    var isSample: Boolean = false
    /**
     * Subclasses may override this; the base word has no transcription.
     */
    open fun transcription() : String {
        return ""
    }

    @DatabaseField(columnName = "lang")
    private var langName: String = "en"

    @DatabaseField(columnName = "tags")
    protected var tagsText: String = ""

    var lang: Lang
        get() = Lang.valueOf(langName)
        set(lang) {
            this.langName = lang.name
        }

    val tagSet: HashSet<String>
        get() = if (tagsText.isEmpty()) hashSetOf() else tagsText.split(",").toHashSet()

    var tags: Collection<String>
        get() = tagSet
        set(newTags) {
            // The tags pass through a HashSet before joining, so duplicates are dropped and their
            // order is not kept.
            tagsText = newTags.toHashSet().joinToString(",")
        }

    constructor(
        word: String,
        partOfSpeech: Int,
        lang: Lang,
        rating: Int,
        sample: Int,
        tags: String) : this() {
        this.word = word
        this.partOfSpeech = partOfSpeech
        this.rating = rating
        this.langName = lang.name
        this.tagsText = tags
        // Ratings below 1 are clamped so the reciprocal never divides by zero; for example, rating
        // 4 gives inverseRating 0.25.
        if (this.rating < 1) this.rating = 1
        inverseRating = 1F/this.rating
        this.sample = sample
    }

    @ForeignCollectionField(columnName = "wordpairs", eager = true)
    open var wordPairs: Collection<PairWord> = ArrayList()

    @DatabaseField(columnName = "sample")
    var sample: Int = 0

    /**
     * This runs in the primary constructor, where rating is still 0, so a new word starts with
     * rating 1 and inverseRating 1.
     */
    init {
        if (rating < 1) rating = 1
        inverseRating = 1F / rating
        isKnowButton = true
    }

    val indicator: Int
        get() = Util.getColor(rating)

    val partOfSpeechText: String
        get() = ConstArrays.PARTS[partOfSpeech]!!

    fun changeFavorite(favorite: Boolean) {
        isFavorite = favorite
    }

    val answersStringList: List<String>
        get() {
            val strings = ArrayList<String>()
            for (word in translations) {
                strings.add(word.word)
            }
            return strings
        }

    val contexts: List<String>
        get() {
            val strings = ArrayList<String>()
            // Loads through refreshSelf when translations are not loaded yet, then returns one
            // context for each stored word pair.
            if (loadedTranslations == null) {
                refreshSelf()
            }
            for (word in wordPairs) {
                strings.add(word.context)
            }
            return strings
        }

    abstract fun getTable(): String

    fun increaseRating(delta: Int, context: Activity?, view: View?) {
        var shift = delta
        if (isKnowButton)
            isKnowButton = false
        // A positive delta extends the streak and any other delta resets it. From the third
        // positive step on, the bonus grows with the streak: delta 10 with sequence going from 2
        // to 3 gives a shift of 10 + 45 = 55.
        sequence = if (shift > 0) this.sequence + 1 else 0
        if (sequence > 2)
            shift += 15 * sequence
        rating += shift
        // Clamped so a large negative delta cannot push the rating below 1 before the reciprocal
        // is taken.
        if (rating < 1) rating = 1
        inverseRating = 1F/(rating)
        // Text and part of speech are copied before any deletion so the undo action can rebuild
        // the word.
        val wordText = word
        val pos = partOfSpeech
        // Well-known words are removed automatically; the snackbar lets the user restore them
        if (shift > 0 && rating > 1000 && SDPreferences.getBoolean("SETTINGS_AUTO_REMOVE", false) && context != null) {
            // The row is deleted and its text is recorded in the LoadedSubtitle table. Undo adds
            // back one Notation per translation, and the ForeignWord check decides which side this
            // word takes.
            DBHelper.getHelper().delete(this)
            try {
                DBHelper.getHelper().getDao<Dao<LoadedSubtitle, Long>, LoadedSubtitle>(LoadedSubtitle::class.java).createIfNotExists(LoadedSubtitle(wordText))
            } catch (e: SQLException) {
                MainApplication.exception(e, "")
            }
            if (view != null) {
                context.runOnUiThread {
                    Snackbar.make(view, context.getString(R.string.dictionary_deleted_word) + wordText, Snackbar.LENGTH_LONG)
                        .setActionTextColor(Color.WHITE)
                        .setTextColor(Color.WHITE)
                        .setAction(R.string.cancel) {
                            if (this is ForeignWord) {
                                for (word in translations) {
                                    DBHelper.getHelper().addWord(Notation(wordText, word.word, pos, this.lang, word.lang))
                                }
                            } else {
                                for (word in translations) {
                                    DBHelper.getHelper().addWord(Notation(word.word, wordText, pos, word.lang, this.lang))
                                }
                            }
                        }.show()
                }
            }
            // Returns before updateSelf because the row has already been deleted.
            return
        }
        updateSelf()
    }

    fun easy() {
        // Acts only while isKnowButton is still set, and every increaseRating call clears it.
        if (isKnowButton) {
            sequence = 20
            rating += 500
            isKnowButton = false
            inverseRating = 1F/rating
            updateSelf()
        }
    }

    fun deleteSelf() {
        try {
            // Any word that is not a ForeignWord is cast to TranslationWord, so another subclass
            // would throw ClassCastException here.
            when (this) {
                is ForeignWord -> DBHelper.getHelper().foreignDao.delete(this)
                else -> DBHelper.getHelper().translationDao.delete(this as TranslationWord)
            }
        } catch (e: SQLException) {
            MainApplication.exception(e, "")
        }
    }

    abstract fun copy(): Word
    abstract fun refreshSelf()
    abstract fun updateSelf()
    abstract fun exists(): Boolean

    var translations: List<Word>
        get() {
            if (loadedTranslations == null) {
                refreshSelf()
            }
            // refreshSelf must fill loadedTranslations, or the !! throws.
            return loadedTranslations!!
        }
        set(translations) {
            loadedTranslations = translations
        }

    fun getSelfRelation(pairWords: Collection<PairWord>): PairWord {
        for (pair in pairWords) {
            // A ForeignWord matches on the english side of the pair, and any other word matches on
            // the russian side.
            if ((if (this is ForeignWord) pair.english else pair.russian).id == id) {
                return pair
            }
        }
        // Thrown when no pair refers to this word's id.
        throw IllegalArgumentException()
    }
}
