/*
 * One tab of the levels screen for a single difficulty taken from the DIFFICULTY argument: a
 * RecyclerView of levels backed by LevelsAdapter, plus a bottom bar with completed count, best
 * time and a leaderboard button. onResume refreshes the adapter and bar from LevelsPreferences
 * each time the tab returns. Once 15 levels are completed, it shows the leaderboard button and,
 * when connected, unlocks the achievement for that difficulty.
 */
package kurs.englishteacher.levels;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kurs.englishteacher.R;
import kurs.englishteacher.Util;
import kurs.englishteacher.activities.ApiClientActivity;
import kurs.englishteacher.fragments.BaseFragment;

public class LevelFragment extends BaseFragment {

    private LevelsAdapter levelsAdapter;
    public final static String DIFFICULTY = "DIFFICULTY";
    private int difficulty = 0;
    private View levelsView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        levelsView = inflater.inflate(R.layout.levels_fragment, container, false);
        RecyclerView levelsList = levelsView.findViewById(R.id.levels_list);
        levelsList.setLayoutManager(new LinearLayoutManager(getContext()));
        // getArguments() must be non-null; LevelsActivity supplies 1, 2 or 3 here.
        difficulty = getArguments().getInt(DIFFICULTY);
        levelsAdapter = new LevelsAdapter(getActivity(), difficulty);
        levelsList.setAdapter(levelsAdapter);
        levelsView.findViewById(R.id.levels_list_leaderboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        elevation();
        return levelsView;
    }

    private void elevation() {
        // setElevation exists only from API 21 (Lollipop), so older devices keep a flat bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int value = Util.dpToPx(10);
            levelsView.findViewById(R.id.levels_bottom).setElevation(value);
        }
    }

    @Override
    public void onResume() {
        // Runs each time the tab resumes, so the list, the count shown as e.g. "7/15" and the best
        // time reflect levels finished meanwhile.
        super.onResume();
        levelsAdapter.refresh();
        ((TextView) levelsView.findViewById(R.id.levels_list_count)).setText(LevelsPreferences.getACount(difficulty) + "/" + 15);
        ((TextView) levelsView.findViewById(R.id.levels_list_best_time)).setText(LevelsPreferences.getBestTime(difficulty));
        // Fifteen is the level count per difficulty, matching the 15-level offset in
        // LevelsAdapter; reaching it reveals the leaderboard and submits the achievement again on
        // every resume.
        if (LevelsPreferences.getCompletedCount(difficulty) == 15) {
            levelsView.findViewById(R.id.levels_list_leaderboard).setVisibility(View.VISIBLE);
            submitRating();
        }
    }

    private void submitRating() {
        boolean connected = ApiClientActivity.isConnected();
        if (connected) {
            // Difficulty 3 maps to the hard achievement and 2 to medium; 1 and any other value
            // fall back to easy.
            int achievement = R.string.achievement_easy_exam;
            switch (difficulty) {
                case 3:
                    achievement = (R.string.achievement_hard_exam);
                    break;
                case 2:
                    achievement = (R.string.achievement_medium_exam);
                    break;
            }
            ApiClientActivity.unlockAchievement(achievement);
        }
    }


    @Override
    public String getName() {
        return "LevelFragment";
    }

}
