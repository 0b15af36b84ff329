/*
 * Supplies level quiz questions. Each question is a word that LevelsIdFinder draws for the level's
 * sample, paired with one random translation as the answer and, when wrong answers are enabled,
 * nine wrong options. Asked ids are remembered per table so they are not drawn again until reset
 * clears them.
 */
package kurs.englishteacher.levels;

import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import kurs.englishteacher.db.model.Word;
import kurs.englishteacher.teacher.QuestionManager;
import kurs.englishteacher.teacher.QuestionWithAnswer;

public class LevelsQuestionManager extends QuestionManager {
    private Set<Integer> enAnswered;
    private Set<Integer> ruAnswered;
    private final int sample;
    private final boolean timer;

    public LevelsQuestionManager(int sample, boolean timer) {
        super(true, 10);
        this.sample = sample;
        this.timer = timer;
        launch();
    }

    @Override
    protected QuestionWithAnswer generateQuestion() {
        // A sample of 0 produces no questions.
        if (sample == 0) {
            return null;
        }
        // Both sets are created together on first use, so checking one of them is enough.
        if(enAnswered == null) {
            enAnswered = new HashSet<>();
            ruAnswered = new HashSet<>();
        }
        Word answer;
        Word question = LevelsIdFinder.getQuestion(getLastValue(), sample, ruAnswered, enAnswered, timer);
        if (question != null) {
            // The word becomes the excluded last value for the next call, and its id goes into the
            // answered set of its own table.
            setLastValue(question.getWord());
            if (question.getTable().equals("enword")) {
                enAnswered.add(question.getId());
            } else {
                ruAnswered.add(question.getId());
            }
        } else {
            return null;
        }
        List<Word> answers = question.getTranslations();
        answer = answers.get(new Random().nextInt(answers.size()));
        QuestionWithAnswer result = new QuestionWithAnswer(question, answer, null);
        if (getWithFalseAnswers()) {
            result.setWrongAnswers(LevelsIdFinder.getWrongAnswers(answer, question, sample));
        }
        return result;
    }

    public void reset(){
        enAnswered = new HashSet<>();
        ruAnswered = new HashSet<>();
    }
}
