/*
 * Shows Russian words with their English translations, built like the English-word adapter but
 * without transcriptions or favorite toggling. getWordsListCursor builds the filtered, ordered
 * query whose columns the inherited indexes read. onBindViewHolder fills each row from the
 * cursor's current position. getWord and delete move the shared cursor to an adapter position
 * before reading the row id there.
 */
package kurs.englishteacher.dictionary

import android.app.Activity
import android.database.Cursor
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import com.welretro.smartbook.shared.TTS
import kurs.englishteacher.R
import kurs.englishteacher.StringUtil
import kurs.englishteacher.Util
import kurs.englishteacher.db.DBHelper
import kurs.englishteacher.db.model.TranslationWord
import kurs.englishteacher.makeGone
import kurs.englishteacher.upperCaseFirst

class TargetDictionaryAdapter(activity: Activity, tts: TTS) : DictionaryAdapter(activity, tts) {

    override fun getWordsListCursor(filter: String): Cursor {
        // Grouping by pairword.russian gives one row per Russian word, and group_concat joins its
        // English translations with commas. The bound "0" or "2" keeps only favorites when
        // favorite is true; otherwise it drops only rows with favorite 2.
        val query = "SELECT ruword._id AS _id, ruword.word AS word, ruword.part_of_speech AS part_of_speech, ruword.favorite AS favorite, ruword.rating AS rating, " +
                "group_concat(enword.word) AS translation FROM ruword " +
                "JOIN pairword ON ruword._id = pairword.russian " +
                "JOIN enword ON pairword.english = enword._id " +
                "WHERE ruword.word LIKE ? AND ruword.favorite != ? GROUP BY pairword.russian ORDER BY ${order.column} ${sort.name}"

        // The filter is wrapped in % so it matches any part of the word.
        return DBHelper.getHelper().readableDatabase
                .rawQuery(query, arrayOf("%$filter%", if(favorite) "0" else "2"))
    }

    override fun getWord(adapterPos: Int): TranslationWord {
        cursor.moveToPosition(adapterPos)
        // The !! throws if no word with the cursor row's id exists.
        return DBHelper.getHelper().translationDao.queryForId(cursor.getInt(idColumnIndex))!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The transcription view is hidden once, when the holder is created; binding never sets
        // it, so it stays hidden when the holder is reused.
        return super.onCreateViewHolder(parent, viewType).apply {
            transcription.makeGone()
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, cursor: Cursor) {
        val word: String = cursor.getString(wordColumnIndex)
        holder.first.text = word.upperCaseFirst()

        val translation: String = cursor.getString(translationColumnIndex)
        // Splits the comma-joined translations so each shows on its own line.
        holder.second.text = StringUtil.concatenate(translation.split(","), "\n")

        val pos = cursor.getInt(posColumnIndex)
        // The part_of_speech value is an index into the part_of_speech_options array.
        holder.third.text = activity.resources.getStringArray(R.array.part_of_speech_options)[pos]

        // The rating sets the indicator color; the background must be a GradientDrawable.
        val rating = cursor.getInt(ratingColumnIndex)
        (holder.indicator.background as GradientDrawable).setColor(Util.getColor(rating))
    }

    override fun delete(position: Int) {
        // A position of -1 deletes nothing; otherwise the row at that position is deleted by its
        // id.
        if(position != -1) {
            cursor.moveToPosition(position)
            DBHelper.getHelper().translationDao.deleteById(cursor.getInt(idColumnIndex))
            invalidate()
        }
    }
}
