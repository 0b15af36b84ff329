/*
 * Swipeable walkthrough of three update pictures in a ViewFlipper, with a progress bar, a step
 * counter and a description taken from the updates string array at the same index. A touch
 * listener on the layout records X on press and treats the gesture as a swipe only if a move event
 * arrived in between. On release it goes to the next page, goes back a page, or finishes from the
 * last page. The 1-based position field is the state kept in step with the flipper, the progress
 * bar and both texts.
 */
package kurs.englishteacher.activities;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import kurs.englishteacher.R;

public class UpdatesActivity extends AppCompatActivity {

    /**
     * Number of pages, taken from the image array, used as the progress maximum and as the last
     * position.
     */
    private int size;
    /**
     * 1-based current page, kept within 1..size by the swipe handling.
     */
    private int position = 1;
    private ViewFlipper flipper;
    private ProgressBar progressBar;
    private TextView topText;
    private TextView descriptionText;
    private float fromPosition;
    /**
     * Reset on each press and set by any move event, so a plain tap changes no page.
     */
    private boolean move;
    /**
     * The updates array needs at least size entries, because hints[position - 1] reaches index
     * size - 1.
     */
    private String[] hints;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updates);

        hints = getResources().getStringArray(R.array.updates);

        // Each picture becomes an ImageView page in the flipper.
        int[] images = new int[]{R.drawable.ic_updates1, R.drawable.ic_updates2, R.drawable.ic_updates3};

        size = images.length;
        progressBar = findViewById(R.id.updates_progress_bar);
        flipper = findViewById(R.id.viewFlipper);
        for (int image : images) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(image);
            flipper.addView(imageView);
        }
        topText = findViewById(R.id.updates_text);
        descriptionText = findViewById(R.id.updates_description);
        descriptionText.setText(hints[0]);
        progressBar.setMax(size);
        // Starts at 1 of 3, so the first page already shows one filled step.
        progressBar.setProgress(position);
        topText.setText(String.format(getString(R.string.update_steps), position + "", size + ""));
        findViewById(R.id.updates_layout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        fromPosition = event.getX();
                        move = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (move) {
                            float toPosition = event.getX();
                            // A finger moving left (X decreasing) means next; at position 3 of 3
                            // the same swipe closes the screen instead.
                            if (fromPosition > toPosition) {
                                if (position == size) {
                                    finish();
                                } else {
                                    flipper.setInAnimation(AnimationUtils.loadAnimation(UpdatesActivity.this, R.anim.go_next_in));
                                    flipper.setOutAnimation(AnimationUtils.loadAnimation(UpdatesActivity.this, R.anim.go_next_out));
                                    flipper.showNext();
                                    position++;
                                }
                            } else if (fromPosition < toPosition) {
                                // A right swipe on the first page does nothing, so position never
                                // drops below 1.
                                if (position > 1) {
                                    flipper.setInAnimation(AnimationUtils.loadAnimation(UpdatesActivity.this, R.anim.go_prev_in));
                                    flipper.setOutAnimation(AnimationUtils.loadAnimation(UpdatesActivity.this, R.anim.go_prev_out));
                                    flipper.showPrevious();
                                    position--;
                                }
                            }
                        }
                        // Runs on every release, taps included, which keeps the texts and the bar
                        // in step with position.
                        descriptionText.setText(hints[position - 1]);
                        progressBar.setProgress(position);
                        topText.setText(String.format(getString(R.string.update_steps), position + "", size + ""));
                        break;
                    case MotionEvent.ACTION_MOVE:
                        move = true;
                        break;
                    default:
                        break;
                }
                // Returning true consumes the press so the later MOVE and UP events for the
                // gesture reach this listener.
                return true;
            }
        });
    }

}
