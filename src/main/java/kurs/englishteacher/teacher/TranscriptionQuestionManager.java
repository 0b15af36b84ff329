package kurs.englishteacher.teacher;

import java.util.List;
import java.util.Random;

import kurs.englishteacher.db.model.Word;

public class TranscriptionQuestionManager extends QuestionManager {

    @Override
    protected QuestionWithAnswer generateQuestion() {
        // The previous word goes to the selector and is then replaced, so each call passes the
        // word asked just before.
        Word w = WordSelector.INSTANCE.getTranscription(getLastValue());
        if (w != null) {
            w.getWord();
            setLastValue(w.getWord());
            List<Word> translations = w.getTranslations();
            // nextInt throws on an empty list, so a selected word needs at least one translation.
            Word anotherWord = translations.get(new Random().nextInt(translations.size()));
            QuestionWithAnswer instance = new QuestionWithAnswer(w, anotherWord, null);
            return instance;
        }
        // No question when the selector finds no word.
        return null;
    }

    public TranscriptionQuestionManager() {
        super(false, 0);
    }

}
