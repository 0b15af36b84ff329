/*
 * RecyclerView adapter listing the levels of one difficulty: each row reads its level's saved data
 * from LevelsPreferences and LevelSave to show a name (test, repeat or exam), a best time, a grade
 * badge and five stars. The item count comes from LevelsPreferences.getCount and is read again by
 * refresh(). Tapping a row opens TestLevelActivity with the row position and difficulty, unless
 * isEnabled reports the difficulty as locked.
 */
package kurs.englishteacher.levels;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kurs.englishteacher.MainApplication;
import kurs.englishteacher.R;

public class LevelsAdapter extends RecyclerView.Adapter<LevelsAdapter.ViewHolder> {

    /**
     * Row positions that are numbered tests; the displayed number is the index in this list plus
     * one, e.g. position 3 is test 3.
     */
    public final static ArrayList<Integer> TEST_POSITIONS = new ArrayList<>(Arrays.asList(
            0, 1, 3, 4, 6, 7, 9, 10, 12, 13, 15
    ));
    /**
     * Prefix of a boolean preference key completed with the difficulty, e.g.
     * MEDIUM_LEVEL_BILLING_2, which unlocks that difficulty regardless of progress.
     */
    public final static String MEDIUM_LEVEL_BILLING = "MEDIUM_LEVEL_BILLING_";
    private final FragmentActivity activity;
    private final int difficulty;
    private int size;
    /**
     * Badge per grade from LevelsPreferences.getGrade, indexed 0 to 5; a stored grade outside that
     * range throws ArrayIndexOutOfBoundsException.
     */
    private final int[] grades = {
            R.drawable.ic_grade_f,
            R.drawable.ic_grade_d,
            R.drawable.ic_grade_c,
            R.drawable.ic_grade_b,
            R.drawable.ic_grade_a,
            R.drawable.ic_grade_ap,
    };

    LevelsAdapter(FragmentActivity activity, int difficulty) {
        this.activity = activity;
        this.difficulty = difficulty;
        size = LevelsPreferences.getCount(difficulty);
    }

    /**
     * Reads the count again and rebinds every row, since the saved values read in onBindViewHolder
     * may have changed.
     */
    public void refresh() {
        size = LevelsPreferences.getCount(difficulty);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public LevelsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(MainApplication.getContext())
                .inflate(R.layout.level_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LevelsAdapter.ViewHolder holder, int position) {
        // Levels are numbered globally with 15 per difficulty, e.g. difficulty 2, position 0 gives
        // level 16, and difficulty 3, position 14 gives level 45.
        int level = position + 1 + (difficulty - 1) * 15;
        LevelSave levelSave = new LevelSave(level);
        if (TEST_POSITIONS.contains(position)) {
            holder.name.setText(activity.getString(R.string.test)
                    + (TEST_POSITIONS.indexOf(position) + 1));
        } else {
            // Among positions outside TEST_POSITIONS, 14 is the exam and the rest (2, 5, 8, 11)
            // are repeat rounds.
            if (position == 14) {
                holder.name.setText(R.string.exam);
            } else {
                holder.name.setText(R.string.repeating_learned);
            }
        }

        // "00:00" marks a level not yet played.
        if (!LevelsPreferences.getTime(level).equals("00:00")) {
            holder.time.setText(activity.getString(R.string.best_level_time) + " "
                    + LevelsPreferences.getTime(level));
        } else {
            holder.time.setText(R.string.not_execute);
        }

        int grade = LevelsPreferences.getGrade(level);
        holder.grade.setImageResource(grades[grade]);
        // Any grade above 0 lights all five stars; otherwise the saved star count lights the first
        // ones, e.g. 3 stars gives three lit and two grey.
        if (LevelsPreferences.getGrade(level) > 0) {
            for (int i = 0; i < 5; i++) {
                holder.stars.get(i).setImageResource(R.drawable.ic_star);
            }
        } else {
            int currentStar = levelSave.getStar();
            for (int i = 0; i < holder.stars.size(); i++) {
                if (currentStar > i) {
                    holder.stars.get(i).setImageResource(R.drawable.ic_star);
                } else {
                    holder.stars.get(i).setImageResource(R.drawable.ic_grey_star);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return size;
    }

    /**
     * Medium opens once easy's count reaches 15 or its unlock flag is set; hard needs both easy
     * and medium at 15, or its own flag; difficulty 1 and any other value are always open.
     */
    private boolean isEnabled() {
        switch (difficulty) {
            case 2:
                return (LevelsPreferences.getACount(1) == 15
                        || LevelsPreferences.getBoolean(MEDIUM_LEVEL_BILLING + 2, false));
            case 3:
                return (LevelsPreferences.getACount(1) == 15
                        && LevelsPreferences.getACount(2) == 15)
                        || LevelsPreferences.getBoolean(MEDIUM_LEVEL_BILLING + 3, false);
            default:
                return true;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView time;
        public final TextView name;
        public final ImageView grade;
        public final List<ImageView> stars;

        ViewHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.level_item_time);
            name = itemView.findViewById(R.id.level_item_name);
            grade = itemView.findViewById(R.id.level_item_grade);
            stars = new ArrayList<>(Arrays.asList(
                    (ImageView) itemView.findViewById(R.id.level_item_star1),
                    (ImageView) itemView.findViewById(R.id.level_item_star2),
                    (ImageView) itemView.findViewById(R.id.level_item_star3),
                    (ImageView) itemView.findViewById(R.id.level_item_star4),
                    (ImageView) itemView.findViewById(R.id.level_item_star5)));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A locked difficulty (not bought, not earned) does not open
                    if (!isEnabled()) return;
                    Intent i = new Intent(activity, TestLevelActivity.class);
                    // Non-test rows, the repeat and exam levels, get TIMER; NUMBER is the 0-based
                    // row position, not the global level number.
                    if (!TEST_POSITIONS.contains(getAdapterPosition())) {
                        i.putExtra("TIMER", true);
                    }
                    i.putExtra("NUMBER", getAdapterPosition());
                    i.putExtra("DIFFICULTY", difficulty);
                    activity.startActivity(i);
                }
            });
        }
    }
}
