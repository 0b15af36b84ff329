/*
 * Builds the main menu of study modes as an ArrayAdapter over title strings. Each row takes its
 * image, description and settings visibility from arrays indexed by the same position. Tapping a
 * row routes by position, so the order of `ids`, `descriptions`, `TEACHER_IMAGES`, `RECORDS_KEYS`
 * and `TEACHER_CLASSES` must match. Some modes start their activity directly, while others go
 * through `BlankActivity` with the class name as an extra. Rows 0 and 3 are replaced in place by a
 * two-card chooser built in `initTestItem`.
 */
package kurs.englishteacher.adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.transition.ChangeBounds;
import android.transition.Fade;
import android.transition.Scene;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import kurs.englishteacher.ConstArrays;
import kurs.englishteacher.MainApplication;
import kurs.englishteacher.R;
import kurs.englishteacher.SDPreferences;
import kurs.englishteacher.activities.ApiClientActivity;
import kurs.englishteacher.activities.BlankActivity;
import kurs.englishteacher.activities.study.IrregularsActivity;
import kurs.englishteacher.activities.study.QuestionActivity;
import kurs.englishteacher.activities.study.TestActivity;
import kurs.englishteacher.activities.study.TestIrregularsActivity;
import kurs.englishteacher.activities.study.TranscriptionActivity;
import kurs.englishteacher.books.BooksFragment;
import kurs.englishteacher.fillwords.FillWordsFragment;
import kurs.englishteacher.levels.LevelsActivity;
import kurs.englishteacher.teacher.RandomIdFinder;

/**
 * Implementing ConstArrays gives unqualified access to `RECORDS_KEYS` and `TEACHER_IMAGES`.
 */
public class TeacherAdapter extends ArrayAdapter<String> implements ConstArrays {

    private final Activity activity;
    private final LayoutInflater inflater;
    private final String[] descriptions;
    /**
     * Indexed by row position. Names of entries opened through BlankActivity are passed as the
     * "BlankActivity" extra, and others are started directly.
     */
    private final Class[] TEACHER_CLASSES = new Class[] {
            TestActivity.class,
            BooksFragment.class,
            FillWordsFragment.class,
            IrregularsActivity.class,
            QuestionActivity.class,
            TranscriptionActivity.class
    };

    public TeacherAdapter(Activity activity, String[] ids) {
        super(activity, R.layout.teacher_item, ids);
        this.activity = activity;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resources resources = activity.getResources();
        descriptions = resources.getStringArray(R.array.teacher_descriptions);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View itemView;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        itemView = layoutInflater.inflate(R.layout.teacher_item, parent, false);

        ImageButton settings = itemView.findViewById(R.id.teacher_item_settings);
        // Rows with an empty record key have no settings button.
        if(RECORDS_KEYS[position].isEmpty())
            settings.setVisibility(View.GONE);
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only attempts the connection when online. If no activity can handle the request,
                // the ActivityNotFoundException is turned into a toast about Google Play services.
                try {
                    if(MainApplication.checkInternetConnection(activity))
                        ApiClientActivity.isConnected(activity);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(activity, R.string.check_google_play_services, Toast.LENGTH_LONG).show();
                }
            }
        });

        TextView title = itemView.findViewById(R.id.teacher_item_name);
        title.setText(getItem(position));

        ImageView image = itemView.findViewById(R.id.teacher_item_image);
        image.setImageResource(TEACHER_IMAGES[position]);

        TextView description = itemView.findViewById(R.id.teacher_item_description);
        description.setText(descriptions[position]);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row 1 always opens through BlankActivity with its class name, with no extra
                // checks.
                if (position == 1) {
                    Intent i = new Intent(activity, BlankActivity.class);
                    i.putExtra("BlankActivity", TEACHER_CLASSES[position].getName());
                    activity.startActivity(i);
                } else {
                    Intent i = new Intent(activity, BlankActivity.class);
                    i.putExtra("BlankActivity", TEACHER_CLASSES[position].getName());
                    switch (position){
                        case 2:
                            // shrink the requested grid until there are enough words for it
                            int size = SDPreferences.getInt("FILL_WORDS_SIZE", 0) + 5;
                            // The loop tests the size before each decrement. With a stored value
                            // of 3 the size starts at 8; if 8 and 7 fail and 6 passes, 1 is
                            // stored. If even 5 fails, a toast is shown and nothing opens.
                            for(; !RandomIdFinder.INSTANCE.isFillWordSizeEnough(size); size--)
                                if(size == 5){
                                    Toast.makeText(activity, activity.getString(R.string.add_more_words), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            SDPreferences.put("FILL_WORDS_SIZE", size - 5);
                            activity.startActivity(i);
                            break;
                        case 5:
                            // Does nothing when there are not enough transcriptions.
                            if(RandomIdFinder.INSTANCE.isTranscriptionsSizeEnough())
                                activity.startActivity(new Intent(activity, TEACHER_CLASSES[position]));
                            break;
                        case 3:
                        case 0:
                            // Rows 0 and 3 expand into a choice between two screens instead of
                            // opening one directly.
                            initTestItem(position, v);
                            break;
                        case 4:
                            activity.startActivity(new Intent(activity, TEACHER_CLASSES[position]));
                            break;
                        default:
                            activity.startActivity(i);
                    }
                }
            }
        });
        return itemView;
    }

    /**
     * Inflates the two-card layout, keeping its own images and text for row 0 and switching them
     * to test and questions for row 3. For row 0 the left card opens TestActivity and the right
     * opens LevelsActivity; for row 3 they open TestIrregularsActivity and IrregularsActivity. The
     * cards then replace the clicked row's content.
     */
    private void initTestItem(final int i, final View parent){
        final View view = inflater.inflate(R.layout.teacher_item_test, null);
        if(i != 0) {
            ((ImageView) view.findViewById(R.id.teacher_item_left_image)).setImageResource(R.drawable.ic_tests);
            ((ImageView) view.findViewById(R.id.teacher_item_right_image)).setImageResource(R.drawable.ic_questions);
            ((TextView) view.findViewById(R.id.teacher_item_left_text)).setText(R.string.test);
            ((TextView) view.findViewById(R.id.teacher_item_right_text)).setText(R.string.questions);
        }
        view.findViewById(R.id.teacher_item_left_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(i == 0)
                    activity.startActivity(new Intent(activity, TestActivity.class));
                else
                    activity.startActivity(new Intent(activity, TestIrregularsActivity.class));
            }
        });
        view.findViewById(R.id.teacher_item_right_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(i == 0)
                    activity.startActivity(new Intent(activity, LevelsActivity.class));
                else
                    activity.startActivity(new Intent(activity, IrregularsActivity.class));
            }
        });
        // From KitKat on, the swap is animated as a Scene over 200ms with an accelerating
        // interpolator, using a fade on Lollipop and later and ChangeBounds on KitKat. Earlier
        // versions replace the children directly, which requires the row to be a RelativeLayout.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            Scene scene = new Scene((ViewGroup) parent, (ViewGroup) view);
            TransitionSet set = new TransitionSet();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                set.addTransition(new Fade());
            else
                set.addTransition(new ChangeBounds());
            set.setOrdering(TransitionSet.ORDERING_SEQUENTIAL);
            set.setDuration(200);
            set.setInterpolator(new AccelerateInterpolator());
            TransitionManager.go(scene, set);
        } else {
            RelativeLayout relativeLayout = (RelativeLayout) parent;
            relativeLayout.removeAllViews();
            relativeLayout.addView(view);
        }
    }
}
