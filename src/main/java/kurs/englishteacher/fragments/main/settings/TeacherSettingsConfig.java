/*
 * Serializable description of one settings row for TeacherSettingsActivity: the fragment class to
 * instantiate, plus string and int arguments copied into its Bundle.
 */
package kurs.englishteacher.fragments.main.settings;

import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.util.Map;

public class TeacherSettingsConfig implements Serializable {

    public final Class<? extends Fragment> type;
    public final Map<String, String> strings;
    public final Map<String, Integer> ints;

    public TeacherSettingsConfig(Class<? extends Fragment> type, Map<String, String> strings, Map<String, Integer> ints) {
        this.type = type;
        this.strings = strings;
        this.ints = ints;
    }
}
