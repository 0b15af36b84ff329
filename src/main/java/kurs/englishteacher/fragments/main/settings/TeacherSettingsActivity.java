/*
 * Screen that fills up to seven settings slots from a serialized list of TeacherSettingsConfig
 * passed in the intent under PARAM. For each config it instantiates the named fragment class by
 * reflection, copies the string and int maps into its arguments and places it in the slot with the
 * same index. Any failure while building the rows is passed to MainApplication.exception, and the
 * rows committed before it stay in place. The OK button sets RESULT_OK and finishes.
 */
package kurs.englishteacher.fragments.main.settings;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kurs.englishteacher.MainApplication;
import kurs.englishteacher.R;

public class TeacherSettingsActivity extends AppCompatActivity {

    public static final String PARAM = "PARAM";
    /**
     * Slot containers in list order; a list longer than seven makes ids[i] throw, and the catch
     * below reports it after the first seven rows are committed.
     */
    private final int[] ids = new int[]{
            R.id.teacher_settings1,
            R.id.teacher_settings2,
            R.id.teacher_settings3,
            R.id.teacher_settings4,
            R.id.teacher_settings5,
            R.id.teacher_settings6,
            R.id.teacher_settings7,
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_settings);
        // From Android O on, the orientation is left unspecified; older versions are locked to
        // portrait.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        try {
            List<TeacherSettingsConfig> list = (ArrayList<TeacherSettingsConfig>) getIntent().getSerializableExtra(PARAM);
            for (int i = 0; i < list.size(); i++) {
                TeacherSettingsConfig item = list.get(i);
                // newInstance needs a public no-argument constructor on the fragment class.
                Fragment fragment = item.type.newInstance();
                Bundle args = new Bundle();
                for (Map.Entry<String, String> e: item.strings.entrySet()) {
                    args.putString(e.getKey(), e.getValue());
                }
                for (Map.Entry<String, Integer> e: item.ints.entrySet()) {
                    args.putInt(e.getKey(), e.getValue());
                }
                fragment.setArguments(args);
                ((FrameLayout)findViewById(ids[i])).removeAllViews();
                getSupportFragmentManager().beginTransaction().replace(ids[i], fragment).commit();
            }
        } catch (Exception e) {
            MainApplication.exception(e, "");
        }
        findViewById(R.id.teacher_settings_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent());
                finish();
            }
        });
    }
}
