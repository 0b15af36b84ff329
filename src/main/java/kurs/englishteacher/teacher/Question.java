/*
 * Pairs a question word with its correct answer and a list of wrong answers, and links them to the
 * stored pair record whose context text it reads and writes. The constructor finds that record
 * among the question word's pairs, and setContext then updates it in the database. Whether the
 * question is English-to-Russian depends only on the question word's type.
 */
package kurs.englishteacher.teacher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kurs.englishteacher.db.DBHelper;
import kurs.englishteacher.db.model.ForeignWord;
import kurs.englishteacher.db.model.PairWord;
import kurs.englishteacher.db.model.Word;

/**
 * Represents a question object
 */
public class Question implements Serializable {
    private final Word question;
    private final Word answer;
    private final List<Word> wrongAnswers = new ArrayList<>();
    private PairWord relation;

    public Question(Word question, Word answer) {
        this.question = question;
        this.answer = answer;

        // The question field must be set before this loop, because isEn reads it. For an English
        // question the pair whose Russian side has the answer's id is chosen; otherwise the
        // English side is compared. The first match wins, and relation stays null if nothing
        // matches.
        for (PairWord rel : question.getWordPairs())
            if (isEn() && rel.getRussian().getId() == answer.getId()) {
                this.relation = rel;
                break;
            } else if (!isEn() && rel.getEnglish().getId() == answer.getId()) {
                this.relation = rel;
                break;
            }
    }

    /**
     * Adds wrong answers to the question
     *
     * @param translations list of wrong answers
     */
    public void setWrongAnswers(List<Word> translations) {
        // Appends copies and never clears the list, so calling this twice keeps the answers from
        // both calls.
        for (Word falseAnswer : translations) {
            wrongAnswers.add(falseAnswer.copy());
        }
    }

    public String getContext() {
        return relation.getContext();
    }

    public void setContext(String context) {
        relation.setContext(context);
        // Persists the new context through the relation DAO, so other copies built from the same
        // words see it after reloading.
        DBHelper.getHelper().getRelDao().update(relation);
    }

    public Word getQuestion() {
        return question;
    }

    public Word getAnswer() {
        return answer;
    }

    /**
     * @return all wrong answers added to the question
     */
    public List<Word> getWrongAnswers() {
        return wrongAnswers;
    }

    public int getAnswersCount() {
        return wrongAnswers.size();
    }

    public Question copy() {
        Question copy = new Question(question.copy(), answer.copy());
        List<Word> copyWrongAnswers = new ArrayList<>();
        for (Word wrongAnswer : wrongAnswers) {
            copyWrongAnswers.add(wrongAnswer.copy());
        }
        copy.setWrongAnswers(copyWrongAnswers);
        return copy;
    }

    public boolean isEn() {
        return question instanceof ForeignWord;
    }
}
