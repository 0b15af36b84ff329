/*
 * Holds one dictionary word with its translations, part-of-speech code and rating. Gson fills the
 * fields from JSON, and the getters only read them.
 */
package kurs.englishteacher.files;

import java.io.Serializable;
import java.util.List;

public class SDEntry implements Serializable {

	private String word;
	private List translations;
	/**
	 * A string code; SampleInfoActivity sorts words by the values "1" to "6".
	 */
	private String partOfSpeech;
	private int rating;

	public String getWord() {
		return word;
	}

	public List getTranslations() {
		return translations;
	}

	public String getPartOfSpeech() {
		return partOfSpeech;
	}

	public int getRating() {
		return rating;
	}
}
