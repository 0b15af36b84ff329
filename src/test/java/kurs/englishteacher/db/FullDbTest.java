package kurs.englishteacher.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.HashSet;
import java.util.List;

import kurs.englishteacher.AppTest;
import kurs.englishteacher.db.model.IrregularVerb;

/**
 * First start: the user database is created, the bundled full database copied in place and its
 * irregular verbs copied over, the rarer ones out of the base set.
 */
public class FullDbTest extends AppTest {

    @Test
    public void firstStartCopiesTheFullDbsVerbs() throws Exception {
        DBHelper helper = DBHelper.getHelper();
        List<IrregularVerb> verbs = FullDBHelper.getHelper().getAllIrregulars();
        assertTrue(verbs.size() > 30);
        assertEquals(verbs.size(), helper.getIrrDao().countOf());
        // setDiffIrrs moved the rarer verbs to the non-base set
        assertEquals(1, helper.getIrrDao().getBy("beg").size());
        assertEquals(0, helper.getIrrDao().getBy("aris").size());
        assertEquals(0, helper.getIrrDao().getBy("don't").size());
        IrregularVerb verb = helper.getIrrDao().getVerb();
        assertNotNull(verb);
        assertEquals(4, new HashSet<>(verb.getWrong()).size());
        assertNull(FullDBHelper.getHelper().getWordById(-1, "enword"));
    }
}
