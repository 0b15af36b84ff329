package kurs.englishteacher.fragments.main.settings;

import kurs.englishteacher.db.DBHelper;
import kurs.englishteacher.db.model.Lang;
import kurs.englishteacher.db.model.Notation;

/** Test helper of the settings area: a fresh user dictionary of English nouns with one translation each. */
public final class TestWords {

    public static DBHelper seed(int count) throws Exception {
        DBHelper db = DBHelper.getHelper();
        for (int i = 0; i < count; i++) {
            db.addWord(new Notation("word" + i, "слово" + i, 2, Lang.en, Lang.ru));
        }
        return db;
    }
}
