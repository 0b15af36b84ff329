/*
 * Abstract ORMLite DAO keyed by Int ids; subclasses decide how a word is saved and found by its
 * text and part-of-speech index.
 */
package kurs.englishteacher.db.dao

import com.j256.ormlite.dao.BaseDaoImpl
import com.j256.ormlite.support.ConnectionSource

import kurs.englishteacher.db.model.Word

abstract class WordDao<T : Word>(connectionSource: ConnectionSource, dataClass: Class<T>) : BaseDaoImpl<T, Int>(connectionSource, dataClass) {

    abstract fun updateWord(word: T)

    abstract fun queryFor(word: String, posIndex: Int): T?

}
