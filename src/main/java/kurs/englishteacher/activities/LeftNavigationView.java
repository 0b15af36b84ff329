/*
 * Navigation drawer whose header is wired by init from MainActivity. It sets up a Google sign-in
 * and sign-out toggle, a share chooser, a button that opens a dialog and the time studied today.
 * It also shows the stored name and a circular avatar, and routes item selection to MainActivity.
 * The sign-in label is recomputed from GoogleSignIn's last signed-in account, which keeps it in
 * step after each toggle.
 */
package kurs.englishteacher.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;

import java.io.File;

import kurs.englishteacher.Animator;
import kurs.englishteacher.Authentification;
import kurs.englishteacher.CircleImage;
import kurs.englishteacher.MainApplication;
import kurs.englishteacher.R;
import kurs.englishteacher.SDPreferences;
import kurs.englishteacher.dialogs.BonusCodeDialog;

public class LeftNavigationView extends NavigationView {

    public LeftNavigationView(Context context) {
        super(context);
    }

    /**
     * Constructor used when the view is inflated from layout XML.
     */
    public LeftNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeftNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Header view 0 holds every control used here. The label reads "exit" when a cached account
     * exists and "sign in" otherwise.
     */
    public void initSignInButton(MainActivity mainActivity) {
        if (GoogleSignIn.getLastSignedInAccount(mainActivity) != null) {
            ((TextView) getHeaderView(0).findViewById(R.id.nav_drawer_sign_in)).setText(R.string.exit);
        } else {
            ((TextView) getHeaderView(0).findViewById(R.id.nav_drawer_sign_in)).setText(R.string.sign_in);
        }
    }

    public void init(MainActivity mainActivity) {
        initSignInButton(mainActivity);
        getHeaderView(0).findViewById(R.id.navigation_drawer_google_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Animator.animate(getContext(), R.anim.tremble, view, null);
                // When signed in, signs out with the same options (games scope and email) and
                // refreshes the label once sign-out completes.
                if (GoogleSignIn.getLastSignedInAccount(mainActivity) != null) {
                    GoogleSignInClient signInClient = GoogleSignIn.getClient(mainActivity,
                            new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                    .requestScopes(Games.SCOPE_GAMES)
                                    .requestEmail()
                                    .build());
                    signInClient.signOut().addOnCompleteListener(mainActivity,
                            new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    initSignInButton(mainActivity);
                                }
                            });
                } else {
                    // When not signed in, the connection is handed to Authentification.
                    Authentification.INSTANCE.connect(mainActivity);
                }
                // Runs at once, before any sign-out completes, so the label may still show "exit"
                // until the completion callback refreshes it.
                initSignInButton(mainActivity);
            }
        });

        if (GoogleSignIn.getLastSignedInAccount(mainActivity) != null) {
            ((TextView) getHeaderView(0).findViewById(R.id.nav_drawer_sign_in)).setText(R.string.exit);
        }
        getHeaderView(0).findViewById(R.id.navigation_drawer_share).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Animator.animate(getContext(), R.anim.tremble, view, null);
                Intent intent = new Intent();
                // A chooser lets the user pick the target app on every share. The message is one
                // plain text.
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, getContext().getString(R.string.share_body));
                intent.setType("text/plain");

                // The chooser title comes from a string resource.
                mainActivity.startActivity(Intent.createChooser(intent, getContext().getString(R.string.choose_program)));
            }
        });

        getHeaderView(0).findViewById(R.id.navigation_vk).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Animator.animate(getContext(), R.anim.tremble, view, null);
                // The dialog class opens this link for the activity.
                BonusCodeDialog.openVk(mainActivity);
            }
        });
        // Shows the daily study time as soon as the drawer is set up.
        refreshTime();

        // The name and avatar are shown only when a NAME preference has been stored.
        if (!SDPreferences.getString("NAME").isEmpty()) {
            File file = new File(MainApplication.getContext().getExternalCacheDir() + File.separator + "avatar.jpg");
            // If avatar.jpg is missing from the external cache, the layout's default image stays.
            if (file.exists()) {
                ((ImageView) getHeaderView(0).findViewById(R.id.navigation_drawer_image))
                        .setImageBitmap(CircleImage.toCircle(BitmapFactory.decodeFile(file.getAbsolutePath())));
            }
            ((TextView) getHeaderView(0).findViewById(R.id.navigation_drawer_name)).setText(SDPreferences.getString("NAME"));
        }

        // MainActivity must implement the item-selection listener, and it handles every menu tap.
        setNavigationItemSelectedListener(mainActivity);
        try {
            getContext().getPackageManager().getPackageInfo("com.welretro.booze", 0);
        } catch (PackageManager.NameNotFoundException ignored) {
        }

    }

    @SuppressLint("SetTextI18n")
    public void refreshTime() {
        // The timer is stored in milliseconds, with 0 when absent. Example: 125000 gives min 2 and
        // sec 5, so the text receives "2" and "05". Minutes are not padded.
        int time = SDPreferences.getInt("PARAM_DAILY_TIMER", 0);
        int min = time / 60 / 1000;
        int sec = (time - min * 60 * 1000) / 1000;
        String seconds = (sec < 10 ? "0" : "") + sec;
        String minutes = "" + min;
        ((TextView) getHeaderView(0).findViewById(R.id.navigation_drawer_time))
                .setText(String.format(getContext().getString(R.string.study_today), minutes, seconds));
    }
}
