package kurs.englishteacher.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.HashSet;
import java.util.List;

import kurs.englishteacher.AppTest;
import kurs.englishteacher.db.model.ForeignWord;
import kurs.englishteacher.db.model.IrregularVerb;
import kurs.englishteacher.db.model.Notation;
import kurs.englishteacher.db.model.PairWord;

/**
 * First start: the user database is created, the bundled full database copied in place, its verbs
 * copied over, and a sample copied into the dictionary as FirstActivity does it.
 */
public class FullDbTest extends AppTest {

    @Test
    public void firstStartCopiesFullDbVerbsAndSample() throws Exception {
        DBHelper helper = DBHelper.getHelper();
        assertEquals(0, helper.size("enword"));

        List<IrregularVerb> verbs = FullDBHelper.getHelper().getAllIrregulars();
        assertTrue(verbs.size() > 30);
        assertEquals(verbs.size(), helper.getIrrDao().countOf());
        // setDiffIrrs moved the rarer verbs to the non-base set
        assertEquals(1, helper.getIrrDao().getBy("beg").size());
        assertEquals(0, helper.getIrrDao().getBy("aris").size());
        IrregularVerb verb = helper.getIrrDao().getVerb();
        assertNotNull(verb);
        assertEquals(4, new HashSet<>(verb.getWrong()).size());

        List<ForeignWord> sample = FullDBHelper.getHelper().getSample("15");
        assertTrue(sample.size() >= 10);
        for (ForeignWord fw : sample) {
            assertTrue(fw.isSample());
            for (PairWord pair : fw.getWordPairs()) {
                FullDBHelper.getHelper().refresh(pair.getRussian());
                helper.addWord(new Notation(fw, pair.getRussian().getWord(), pair.getRussian().getLang()));
            }
        }
        assertEquals(sample.size(), helper.size("enword"));
        ForeignWord copied = helper.getForeignDao().queryFor(sample.get(0).getWord(), sample.get(0).getPartOfSpeech());
        assertEquals(15, copied.getSample());
        assertFalse(copied.getEnTranscription().isEmpty());
        assertFalse(copied.getTranslations().isEmpty());
    }
}
