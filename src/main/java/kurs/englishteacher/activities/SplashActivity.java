/*
 * Splash screen that fades in a logo and shows a random hint picture with its matching text. For
 * returning users, detected by the first_start preference, a background thread runs DateTime.check
 * and decrements ratings in the database. When the logo animation ends, the logo is hidden and
 * either FirstActivity (first launch) or MainActivity opens, after which the splash finishes.
 * Navigation waits only for the animation, not for the background thread.
 */
package kurs.englishteacher.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Random;

import kurs.englishteacher.ConstArrays;
import kurs.englishteacher.DateTime;
import kurs.englishteacher.R;
import kurs.englishteacher.SDPreferences;
import kurs.englishteacher.db.DBHelper;
import kurs.englishteacher.interfaces.AnimationListener;

public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The same first_start key decides the target screen in the animation callback, so
                // first launches skip the rating work and go to FirstActivity.
                if (SDPreferences.getPreferences().contains("first_start")) {
                    DateTime.check();
                    DBHelper.getHelper().decrementRatings();
                }
            }
        }).start();
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha);
        findViewById(R.id.splash_image).startAnimation(anim);
        ImageView imageView = findViewById(R.id.splash_hint_image);
        // A single index picks both the image and the hint, so HINT_IMAGES and hint_list must
        // match in order. hint_list must be at least as long as HINT_IMAGES, or the text lookup
        // throws.
        int randomNumber = new Random().nextInt(ConstArrays.HINT_IMAGES.length);
        imageView.setImageResource(ConstArrays.HINT_IMAGES[randomNumber]);
        TextView textView = findViewById(R.id.splash_text);
        String[] stringResources = getResources().getStringArray(R.array.hint_list);
        textView.setText(stringResources[randomNumber]);
        // Navigation is driven by the end of the logo animation, so the alpha animation's duration
        // sets how long the splash stays on screen.
        anim.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                SplashActivity.this.findViewById(R.id.splash_image).setVisibility(View.INVISIBLE);
                SplashActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent;
                        if (!SDPreferences.getPreferences().contains("first_start"))
                            intent = new Intent(SplashActivity.this, FirstActivity.class);
                        else
                            intent = new Intent(SplashActivity.this, MainActivity.class);
                        // CLEAR_TOP with NEW_TASK, plus finish below, keeps the splash out of the
                        // back stack so Back from the next screen does not return here.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        });
    }

}
