/*
 * Builds a WordCreatingKit prefilled from a saved Word for editing. The word's stored pairs become
 * checked translations. Suggestions from a YandexWordResponse are appended unchecked unless their
 * text is already present. Any Variant is passed to processVariant last.
 */
package kurs.englishteacher.dictionary

import kurs.englishteacher.db.DBHelper
import kurs.englishteacher.db.Table
import kurs.englishteacher.db.model.ForeignWord
import kurs.englishteacher.db.model.Word
import kurs.englishteacher.web.Variant
import kurs.englishteacher.web.YandexWordResponse

class WordEditingKit : WordCreatingKit {

	val word: Word

	override var text
		get() = word.word
		/**
		 * The empty setter drops assignments, so the value stays tied to word.
		 */
		protected set(value) {}

	override var partOfSpeech
		get() = word.partOfSpeech
		protected set(value) {}

	constructor(
		word: Word,
		yandexWordResponse: YandexWordResponse?,
		variant: Variant? = null
	) : super() {
		// A ForeignWord keeps the base class's table; any other Word switches to RU.
		if (word is ForeignWord) {
			this.enTranscription = word.enTranscription
			this.ruTranscription = word.getTranscription()
		} else {
			this.table = Table.RU
		}
		for (wp in word.wordPairs) {
			if (table == Table.EN) {
				val ru = wp.russian
				// Refresh loads the linked word's fields before .word is read.
				DBHelper.getHelper().translationDao.refresh(ru)
				translations.add(
					WordEditingAdapter.TranslationItem(
						true,
						ru.word,
						wp.context
					)
				)
			} else {
				val en = wp.english
				DBHelper.getHelper().foreignDao.refresh(en)
				translations.add(
					WordEditingAdapter.TranslationItem(
						true,
						en.word,
						wp.context
					)
				)
			}
		}
		this.word = word
		yandexWordResponse?.variants?.let {
			for (variant in it) {
				for (s in variant.tr) {
					var contains = false
					for (item in translations) {
						// This is an exact, case-sensitive match, including against suggestions
						// added earlier.
						if (s.text == item.text) {
							contains = true
							break
						}
					}
					if (!contains) translations.add(
						WordEditingAdapter.TranslationItem(
							false,
							s.text,
							s.getExamples(", ")
						)
					)
				}
			}
		}
		variant?.let {
			processVariant(variant)
		}
	}

}
