/*
 * Levels screen with three tabs, easy, medium and hard, each a LevelFragment given DIFFICULTY 1, 2
 * or 3 through its arguments. The tabs are shown in a ViewPager linked to a SmartTabLayout strip.
 * It also starts QuestionManager's level manager on a background thread.
 */
package kurs.englishteacher.levels;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.Bundler;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import kurs.englishteacher.R;
import kurs.englishteacher.activities.BaseActivity;
import kurs.englishteacher.teacher.QuestionManager;

public class LevelsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.levels_activity);
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                getSupportFragmentManager(), FragmentPagerItems.with(this)
                .add(R.string.easy, LevelFragment.class,
                        new Bundler().putInt(LevelFragment.DIFFICULTY, 1).get())
                .add(R.string.medium, LevelFragment.class,
                        new Bundler().putInt(LevelFragment.DIFFICULTY, 2).get())
                .add(R.string.hard, LevelFragment.class,
                        new Bundler().putInt(LevelFragment.DIFFICULTY, 3).get())
                .create());

        ViewPager viewPager = findViewById(R.id.levels_activity_pager);
        viewPager.setAdapter(adapter);

        SmartTabLayout viewPagerTab = findViewById(R.id.levels_activity_tab);
        viewPagerTab.setViewPager(viewPager);
        // initLevelManager runs off the main thread and is not awaited, so the pager and tabs
        // appear while it may still be running.
        new Thread(new Runnable() {
            @Override
            public void run() {
                QuestionManager.Companion.initLevelManager();
            }
        }).start();
    }

    @Nullable
    @Override
    protected Fragment createFragment() {
        return null;
    }
}
