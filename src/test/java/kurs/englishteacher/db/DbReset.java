package kurs.englishteacher.db;

import java.lang.reflect.Field;

/**
 * Test helper: drops the open-helper singletons so the next getHelper() opens the current test's
 * files (AppTest's @After does the same after every test).
 */
public final class DbReset {

    public static void reset() throws Exception {
        for (Class<?> c : new Class<?>[]{DBHelper.class, FullDBHelper.class}) {
            Field field = c.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
