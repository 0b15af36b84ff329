/*
 * Represents a Russian dictionary entry: it adds no stored fields to Word, saves itself through
 * the Russian DAO and takes its word from the russian part of a Notation. copy() makes a separate
 * duplicate with fresh pair-word copies and the same translations, know-button state and id.
 */
package kurs.englishteacher.db.model;

import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

import kurs.englishteacher.db.DBHelper;

@DatabaseTable
public class RuWord extends Word {

    public RuWord() {
    }

    public RuWord(String word, int partOfSpeech, int rating, int sample) {
        super(word, partOfSpeech, rating, sample);
    }

    public RuWord(Notation notation) {
        super(notation.russian, notation.partOfSpeech, notation.rating, notation.sample);
    }

    @Override
    public synchronized void updateSelf() {
        // Unlike EnWord, no rating rule is applied before the update is written.
        DBHelper.getHelper().getRuDao().update(this);
    }

    @Override
    public String getTable() {
        return "ruword";
    }

    @Override
    public RuWord copy() {
        RuWord ruWord = new RuWord(word, partOfSpeech, rating, sample);
        List<PairWord> wordPairs = new ArrayList<>(); //pairWords become different objects, because can be updated independently
        for (PairWord pairWord : getWordPairs()) {
            wordPairs.add(pairWord.copy());
        }
        ruWord.setPairWords(wordPairs);
        ruWord.setTranslations(getTranslations());
        ruWord.setKnowButton(knowButton);
        ruWord.setId(_id);
        return ruWord;
    }


}
