package kurs.englishteacher;

import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kurs.englishteacher.db.DBHelper;
import kurs.englishteacher.db.FullDBHelper;
import kurs.englishteacher.teacher.QuestionManager;
import kurs.englishteacher.translating.TranslationStandIn;

/**
 * Base of the app's Robolectric tests. Each test gets a fresh application with empty data, so the
 * process-wide helpers of the previous test are closed and dropped after it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** Every app a host installs is signed (translating/Headers.kt reads the certificate). */
    @Before
    public void signApp() throws Exception {
        TranslationStandIn.sign();
    }

    /**
     * Also before each test: a question manager's worker of the previous test may have opened a
     * helper again, on the previous application's files, after that test ended.
     */
    @Before
    @After
    public void dropSingletons() throws Exception {
        close(DBHelper.class);
        close(FullDBHelper.class);
        set(QuestionManager.class, "testManager", null);
        ((SparseArray<?>) get(QuestionManager.class, "levelManagers")).clear();
    }

    private static void close(Class<?> helper) throws Exception {
        SQLiteOpenHelper instance = (SQLiteOpenHelper) get(helper, "instance");
        if (instance != null) instance.close();
        set(helper, "instance", null);
    }

    private static Object get(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
