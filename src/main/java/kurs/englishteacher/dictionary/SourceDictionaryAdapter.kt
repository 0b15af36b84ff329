/*
 * Shows English words with their Russian translations as a list, lets the user mark favorites and
 * deletes entries. getWordsListCursor builds the filtered, ordered query. The inherited column
 * indexes and the two transcription indexes below read that query's columns by name.
 * onBindViewHolder and transcription() read the cursor's current row. getWord, delete and the
 * favorite checkbox listener first move the shared cursor to an adapter position and then read the
 * row id there. Which transcription is shown depends on the SETTINGS_TRANSCRIPTION preference.
 */
package kurs.englishteacher.dictionary

import android.app.Activity
import android.database.Cursor
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.CheckBox
import com.welretro.smartbook.shared.TTS
import kurs.englishteacher.R
import kurs.englishteacher.SDPreferences
import kurs.englishteacher.StringUtil
import kurs.englishteacher.Util
import kurs.englishteacher.db.DBHelper
import kurs.englishteacher.db.model.ForeignWord
import kurs.englishteacher.dialogs.FavoriteDialog
import kurs.englishteacher.makeGone
import kurs.englishteacher.makeVisible
import kurs.englishteacher.upperCaseFirst

class SourceDictionaryAdapter(activity: Activity, tts: TTS) : DictionaryAdapter(activity, tts) {
    /**
     * Both indexes are looked up once, when the adapter is built, so the cursor must expose
     * columns named en_transcription and transcription; getColumnIndex returns -1 for a missing
     * column.
     */
    private val enTranscriptionColumnIndex = cursor.getColumnIndex("en_transcription")
    private val ruTranscriptionColumnIndex = cursor.getColumnIndex("transcription")

    override fun getWordsListCursor(filter: String): Cursor {
        // Grouping by pairword.english gives one row per English word, and group_concat joins all
        // of its paired Russian words into one comma-separated string; ORDER BY takes order.column
        // and sort.name as text inside the SQL, not as bound arguments.
        val query = "SELECT enword._id AS _id, enword.word AS word, enword.part_of_speech AS part_of_speech, " +
                "enword.en_transcription AS en_transcription," +
                "enword.transcription AS transcription, " +
                "enword.favorite AS favorite, " +
                "enword.rating AS rating, " +
                "group_concat(ruword.word) AS translation FROM enword " +
                "JOIN pairword ON enword._id = pairword.english JOIN ruword ON pairword.russian = ruword._id " +
                "WHERE enword.word LIKE ? AND enword.favorite != ? GROUP BY pairword.english ORDER BY ${order.column} ${sort.name}"

        // The filter is wrapped in % so it matches anywhere in the word, e.g. "at" matches "cat"
        // and "water"; when favorite is true only rows with favorite other than 0 remain,
        // otherwise only rows with favorite 2 are excluded.
        return DBHelper.getHelper().readableDatabase
                .rawQuery(query, arrayOf("%$filter%", if(favorite) "0" else "2"))
    }

    override fun getWord(adapterPos: Int): ForeignWord {
        // Moving the shared cursor here changes the row that any later read of the cursor sees.
        cursor.moveToPosition(adapterPos)
        return DBHelper.getHelper().foreignDao.queryForId(cursor.getInt(idColumnIndex))
    }

    override fun onBindViewHolder(holder: ViewHolder, cursor: Cursor) {
        val word: String = cursor.getString(wordColumnIndex)
        holder.first.text = word.upperCaseFirst()

        val translation: String = cursor.getString(translationColumnIndex)
        // Undoes the group_concat join, so each translation goes on its own line.
        holder.second.text = StringUtil.concatenate(translation.split(","), "\n")

        val pos = cursor.getInt(posColumnIndex)
        // The stored part_of_speech number is used directly as an index into the
        // part_of_speech_options array.
        holder.third.text = activity.resources.getStringArray(R.array.part_of_speech_options)[pos]

        val transcription = transcription()
        val favorite = cursor.getInt(favoriteColumnIndex) == 1

        if(transcription.isEmpty()) {
            holder.transcription.makeGone()
        } else {
            holder.transcription.makeVisible()
            holder.transcription.text = transcription
        }

        holder.favorite.visibility = if(favorite) View.VISIBLE else View.GONE
        // A new CheckBox is built on every bind and swapped in at the end of this method, so a
        // recycled holder never keeps a listener from an earlier row.
        val checkBox = CheckBox(activity)
        checkBox.setButtonDrawable(R.drawable.check_box)
        // The checked state is set before the listener is attached, so restoring it does not open
        // the dialog or write to the database.
        checkBox.isChecked = favorite

        checkBox.setOnCheckedChangeListener { _, isChecked ->
            FavoriteDialog.show(activity)
            // The position is read when the box is toggled, not at bind time, because the holder
            // may have moved; -1 means it has no position and nothing is saved.
            val adapterPos = holder.adapterPosition
            if(adapterPos != -1) {
                cursor.moveToPosition(adapterPos)
                // Reloads the word by id and saves the new favorite flag, then updates this row's
                // favorite icon directly and closes its swipe layout.
                val word = DBHelper.getHelper().foreignDao.queryForId(cursor.getInt(idColumnIndex))!!
                word.changeFavorite(isChecked)
                word.updateSelf()
                holder.favorite.visibility = if(isChecked) View.VISIBLE else View.GONE
                holder.swipeLayout.close(true)
            }

        }

        // The rating picks the indicator color; the indicator's background must be a
        // GradientDrawable or the cast throws.
        val rating = cursor.getInt(ratingColumnIndex)
        (holder.indicator.background as GradientDrawable).setColor(Util.getColor(rating))

        holder.favoriteCheckBoxLayout.removeAllViews()
        holder.favoriteCheckBoxLayout.addView(checkBox)
    }

    /**
     * With both transcriptions present and the setting at its default of 2, English "kæt" and
     * Russian "кэт" give "kæt-кэт"; an empty English one with Russian "кэт" gives "-кэт", and an
     * empty Russian one leaves the English text alone.
     */
    fun transcription(): String {
        val settingsValue = SDPreferences.getPreferences().getInt("SETTINGS_TRANSCRIPTION", 2)
        var transcription: String
        when(settingsValue) {
            0 -> {
                transcription = cursor.getString(enTranscriptionColumnIndex)
            }
            2 -> {
                val enTranscription: String = cursor.getString(enTranscriptionColumnIndex)
                val ruTranscription = cursor.getString(ruTranscriptionColumnIndex)
                transcription = if(enTranscription.isNotEmpty()) enTranscription else ""
                if("" != ruTranscription) {
                    transcription = "$transcription-$ruTranscription"
                }
            }
            else -> {
                transcription = cursor.getString(ruTranscriptionColumnIndex)
            }
        }
        return transcription
    }

    override fun delete(position: Int) {
        // -1 stands for no position, and then nothing is deleted.
        if(position != -1) {
            cursor.moveToPosition(position)
            DBHelper.getHelper().foreignDao.deleteById(cursor.getInt(idColumnIndex))
            // Runs only after the row has been deleted by its id.
            invalidate()
        }
    }
}
