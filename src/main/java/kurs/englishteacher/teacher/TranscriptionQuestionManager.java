/*
 * Builds transcription questions by asking WordSelector for a word, passing the previous word, and
 * pairing that word with one of its translations, picked at random, as the answer.
 */
package kurs.englishteacher.teacher;

import java.util.List;
import java.util.Random;

import kurs.englishteacher.db.model.Word;

public class TranscriptionQuestionManager extends QuestionManager {

    @Override
    protected QuestionWithAnswer generateQuestion() {
        Word word = WordSelector.INSTANCE.getTranscription(getLastValue());
        if (word != null) {
            // Stored so that the next getTranscription call receives this word.
            setLastValue(word.getWord());
            List<Word> translations = word.getTranslations();
            // Needs at least one translation, because nextInt(0) throws.
            Word answer = translations.get(new Random().nextInt(translations.size()));
            return new QuestionWithAnswer(word, answer, null);
        }
        // Null when the selector finds no word.
        return null;
    }

    public TranscriptionQuestionManager() {
        super(false, 0);
    }

}
