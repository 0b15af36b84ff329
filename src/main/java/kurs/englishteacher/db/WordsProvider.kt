/*
 * Content provider that routes each request on its URI string, by suffix in query and by exact
 * match elsewhere, to DBHelper's DAOs or to raw SQL over the enword, ruword and pairword tables.
 * Query branches are tested in order, so more specific suffixes must come before shorter ones they
 * end with. Insert and update decode a JSON WordCard with Gson and turn each of its translations
 * into a Notation passed to addWord. Delete removes one word and then prunes pairword and ruword
 * rows left without a parent. The version cursor reports the package version code read once in
 * onCreate.
 */
package kurs.englishteacher.db

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri

import com.google.gson.Gson

import kurs.englishteacher.WordCard
import kurs.englishteacher.db.dao.EnDao
import kurs.englishteacher.db.model.Lang
import kurs.englishteacher.db.model.Notation
import kurs.englishteacher.db.model.TranslationWord

class WordsProvider: ContentProvider() {
    val updateUri = "content://kurs.englishteacher/update"
    val updateCardUri = "content://kurs.englishteacher/update/card"

    val insertUri = "content://kurs.englishteacher/insert"
    val insertCardUri = "content://kurs.englishteacher/insert/card"

    val deleteWordUri = "content://kurs.englishteacher/delete"
    val versionUri = "content://kurs.englishteacher/version"
    /**
     * Set from the package versionCode in onCreate, and stays 0 if the context is null.
     */
    var version: Int = 0

    override fun onCreate(): Boolean {
        context?.apply {
            version = packageManager.getPackageInfo(this.packageName, 0).versionCode
        }

        return true
    }
    /**
     * Suffix order matters here: "relations/clear" also ends with "clear", so it must be tested
     * before the "clear" branch, which wipes the whole database through DBHelper.clear.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        return if(uri.toString().endsWith("relations/clear")) {
            val db = DBHelper.getHelper().writableDatabase
            DBHelper.deleteEmptyRelations(db)
            null
        } else if (uri.toString().endsWith("relation/delete")) {
            val relDao = DBHelper.getHelper().relDao
            // Needs at least two selection args, both integer strings; null args or non-numeric
            // text throw instead of returning null.
            relDao.deleteRel(selectionArgs!![0].toInt(), selectionArgs[1].toInt())

            null
        } else if (uri.toString().endsWith("words")) {
            // Without selection args, no query runs and the caller gets a null cursor.
            if(selectionArgs == null) {
                null
            } else {
                if(selectionArgs.size == 1) {
                    // A single argument is bound as the LIKE pattern of the plain query.
                    DBHelper.getHelper().readableDatabase.rawQuery(query, selectionArgs)
                } else {
                    // The last two arguments are comma-separated lists ('de','fr' and 1,2); each
                    // item is bound as its own parameter.
                    val langs = selectionArgs[selectionArgs.lastIndex].split(",").map { it.trim().trim('\'', '"') }
                    // Types come from the second-to-last argument. For example, args ["%a%",
                    // "word", "1,2", "'de','fr'"] give langs [de, fr], types [1, 2] and remaining
                    // args ["%a%", "word"].
                    val types = selectionArgs[selectionArgs.lastIndex - 1].split(",").map { it.trim().trim('\'', '"') }
                    val args = selectionArgs.dropLast(2)
                    // The bound array follows the placeholder order of queryV2 (LIKE, types,
                    // languages, then ORDER BY). The example above binds ["%a%", "1", "2", "de",
                    // "fr", "word"].
                    DBHelper.getHelper().readableDatabase.rawQuery(queryV2
                            .replace("?LANGUAGES", langs.joinToString(",") { "?" })
                            .replace("?TYPES", types.joinToString(",") { "?" }),
                            (args.take(1) + types + langs + args.drop(1)).toTypedArray()
                    )
                }
            }
        } else if (uri.toString().endsWith("word/id")) {
            DBHelper.getHelper().readableDatabase.rawQuery("SELECT * FROM enword WHERE _id = ?", selectionArgs)
        } else if (uri.toString().endsWith("word/text")) {
            DBHelper.getHelper().readableDatabase.rawQuery("SELECT * FROM enword WHERE word = ?", selectionArgs)
        } else if (uri.toString().endsWith("translation/id")) {
            DBHelper.getHelper().readableDatabase.rawQuery("SELECT * FROM ruword WHERE _id = ?", selectionArgs)
        } else if (uri.toString().endsWith("relation")) {
            DBHelper.getHelper().readableDatabase.rawQuery("SELECT * FROM pairword WHERE english = ?", selectionArgs)
        } else if (uri.toString().endsWith("/types")) {
            DBHelper.getHelper().readableDatabase.rawQuery("SELECT DISTINCT part_of_speech FROM enword", null)
        } else if (uri.toString().endsWith("/languages")) {
            DBHelper.getHelper().readableDatabase.rawQuery("SELECT DISTINCT lang FROM enword", null)
        } else if(uri.toString().endsWith("words/map")) {
            DBHelper.getHelper().readableDatabase.rawQuery(wordsMap, null)
        } else if(uri.toString().endsWith("clear")) {
            DBHelper.getHelper().clear()
            null
        } else {
            // The exact version URI yields a one-row MatrixCursor; any other unmatched URI yields
            // a one-row cursor whose result column is 'ok'.
            if(uri.toString() == versionUri) {
                val cursor = MatrixCursor(arrayOf("version"))
                cursor.addRow(arrayOf(version.toString()))

                cursor
            } else {
                DBHelper.getHelper().readableDatabase.rawQuery("SELECT 'ok' as result", selectionArgs)
            }
        }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        if(values == null) {
            return null
        }

        // Only exact URI matches are handled, and a trailing id or path segment falls through to
        // null. A successful plain insert returns insertUri with the new id appended.
        return if(uri.toString() == insertUri) {
            val word = Notation(values)
            val id = DBHelper.getHelper().addWord(word)
            if(id != null) {
                Uri.parse("$insertUri/$id")
            } else {
                null
            }
        } else if(uri.toString() == insertCardUri) {
            val card = Gson().fromJson(values.getAsString("card"), WordCard::class.java)
            // A word with the same text and part of speech is looked up first. If it exists,
            // nothing is added. Both card branches return null whether or not rows were written.
            val baseWord = DBHelper.getHelper().foreignDao.queryFor(card.text, card.partOfSpeechIndex)
            if(baseWord != null) {
                null
            } else {
                // Each translation becomes its own Notation sharing the card's text, part of
                // speech, transcription and language. Every one gets the same tags string, or ""
                // when none was given.
                card.translations.forEach {translation ->
                    val word = Notation(
                            card.text,
                            translation.text,
                            card.partOfSpeechIndex,
                            translation.context,
                            card.transcription,
                            "",
                            Lang.value(card.lang),
                            Lang.getTo()
                    )
                    word.tags = values.getAsString("tags") ?: ""
                    DBHelper.getHelper().addWord(word)
                }

                null
            }
        } else {
            null
        }
    }

    /**
     * Returns 0 only for null values or a card whose base word is missing. Every other URI,
     * including unknown ones, returns 1.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        if(values == null) {
            return 0
        }

        if(uri.toString() == updateUri) {
            val id = values.getAsInteger("id")
            val dao = DBHelper.getHelper().foreignDao
            val word = dao.queryFor(id)
            word.word = values.getAsString("word")
            word.lang = Lang.value(values.getAsString("lang"))
            // Tags given here are added to the word's existing tag set, never removing old ones.
            // The card update at 167 replaces the tags instead.
            values.getAsString("tags")?.apply {
                val tags = word.tagSet
                tags.addAll(split(","))
                word.tags = tags
            }
            word.partOfSpeech = values.getAsInteger("part_of_speech")
            word.enTranscription = values.getAsString("transcription")
            DBHelper.getHelper().foreignDao.update(word)
        } else if(uri.toString() == updateCardUri) {
            val card = Gson().fromJson(values.getAsString("card"), WordCard::class.java)
            val baseWord = DBHelper.getHelper().foreignDao.queryFor(card.text, card.partOfSpeechIndex)
                    ?: return 0

            //Update all data
            val tags = values.getAsString("tags") ?: ""
            // A missing tags value becomes "", which split turns into a single empty entry.
            baseWord.tags = tags.split(",")
            baseWord.lang = Lang.value(card.lang)
            baseWord.enTranscription = card.transcription
            DBHelper.getHelper().foreignDao.update(baseWord)

            //Check the edited translations
            val oldTranslations = mutableListOf<TranslationWord>()
            // First pass over stored pairs: any pair whose translation text no longer appears in
            // the card is deleted, and a kept pair gets its context updated when it differs. The
            // collected old translations drive the second pass.
            baseWord.wordPairs.forEach {pair ->
                oldTranslations.add(pair.russian)
                // Reloads the linked translation row so that its word text is available for the
                // comparison on the next line.
                DBHelper.getHelper().translationDao.refresh(pair.russian)
                val newTranslation = card.translations.find {it.text == pair.russian.word}
                if(newTranslation == null) {
                    DBHelper.getHelper().relDao.deleteRel(pair)
                } else {
                    //Context can be edited
                    if(pair.context != newTranslation.context) {
                        pair.context = newTranslation.context
                        DBHelper.getHelper().relDao.update(pair)
                    }
                }
            }

            //Add new translations
            card.translations.forEach {translation ->
                val exist = oldTranslations.find {it.word == translation.text}
                if(exist == null) {
                    //Just add it new
                    val newRelation = Notation(
                            card.text,
                            translation.text,
                            card.partOfSpeechIndex,
                            translation.context,
                            card.transcription,
                            "",
                            Lang.value(card.lang),
                            Lang.getTo()
                    )
                    DBHelper.getHelper().addWord(newRelation)
                }
            }

            return 1
        }

        return 1
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        // Steps run in order: delete the enword row by _id, then pairword rows whose english id is
        // no longer in enword, then ruword rows no pairword references. Pruning relations first is
        // what leaves the deleted word's translations unreferenced, so the last step can remove
        // them.
        if(uri.toString() == deleteWordUri && selectionArgs != null) {
            with(DBHelper.getHelper().foreignDao.deleteBuilder()) {
                where().eq("_id", selectionArgs[0])
                delete()
            }
            with(DBHelper.getHelper().relDao.deleteBuilder()) {
                where().notIn("english", EnDao(DBHelper.getHelper().connectionSource)
                        .queryBuilder().selectColumns("_id"))

                delete()
            }
            DBHelper.getHelper().translationDao.deleteBuilder().apply {
                where().notIn("_id", DBHelper.getHelper().relDao.queryBuilder().selectColumns("russian"))
                delete()
            }

            return 1
        }

        return 0
    }

    override fun getType(uri: Uri): String? = null

    /**
     * Shared column list for query and queryV2. group_concat folds all translations of one English
     * word into a single translation column.
     */
    val selection: String = "enword._id AS _id, enword.word AS word, enword.part_of_speech AS part_of_speech, enword.lang AS lang, enword.tags AS tags," +
            "group_concat(ruword.word) AS translation"

    /**
     * The SQL is rebuilt on every access; it binds exactly one parameter, the LIKE pattern.
     */
    val query: String
        get() {
            return StringBuilder().append("SELECT ")
                    .append(selection)
                    .append(" FROM enword")
                    .append(" JOIN pairword ON enword._id = pairword.english")
                    .append(" JOIN ruword ON pairword.russian = ruword._id")
                    .append(" WHERE enword.word LIKE ? GROUP BY pairword.english ORDER BY word")
                    .toString()
        }

    /**
     * ?TYPES and ?LANGUAGES are text markers, not bind parameters. Query replaces each with one
     * "?" per list item before rawQuery runs.
     */
    val queryV2: String
        get() {
            return StringBuilder().append("SELECT ")
                    .append(selection)
                    .append(" FROM enword")
                    .append(" JOIN pairword ON enword._id = pairword.english")
                    .append(" JOIN ruword ON pairword.russian = ruword._id")
                    .append(" WHERE enword.word LIKE ? AND enword.part_of_speech NOT IN (?TYPES) AND enword.lang NOT IN (?LANGUAGES)")
                    .append(" GROUP BY pairword.english ORDER BY ?")
                    .toString()
        }

    /**
     * Rows are grouped by word text and language rather than by _id, so entries with the same text
     * and language but different parts of speech merge into one row. Their translations are joined
     * with ", ".
     */
    val wordsMap: String
        get() {
            return StringBuilder().append("SELECT ")
                    .append("\n    enword.word AS word,")
                    .append("\n    group_concat(ruword.word, ', ') AS translation,")
                    .append("\n    enword.lang AS lang,")
                    .append("\n    enword.part_of_speech AS part_of_speech")
                    .append("\nFROM enword JOIN pairword ")
                    .append("\n    ON enword._id = pairword.english ")
                    .append("\n        JOIN ruword ")
                    .append("\n            ON pairword.russian = ruword._id")
                    .append("\nGROUP by enword.word, enword.lang;")
                    .toString()
        }
}
