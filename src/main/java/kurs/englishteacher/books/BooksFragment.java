/*
 * Shows the books screen, which has two entries. One entry launches an external reader app; if
 * that app is missing and the device is online, it opens the app's store page instead. The other
 * entry parses a fixed JSON book description, copies a bundled asset into internal storage when
 * the book file is absent, and opens the chapter list for that file. Separately, onActivityResult
 * forwards a returned file path to the chapter list as an FB2 path. Each screen is opened through
 * BlankActivity, and its "BlankActivity" extra names the fragment class it hosts.
 */
package kurs.englishteacher.books;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import kurs.englishteacher.MainApplication;
import kurs.englishteacher.R;
import kurs.englishteacher.activities.BlankActivity;
import kurs.englishteacher.fragments.BaseFragment;

public class BooksFragment extends BaseFragment {
    /**
     * Extra key under which a returning activity passes a file path; it is read only when the
     * request code equals REQUEST_CODE.
     */
    public static final String PARAM_PATH = "path";
    /**
     * Request code matched in onActivityResult; ChaptersFragment also passes it to setResult when
     * a book file cannot be loaded.
     */
    public static final int REQUEST_CODE = 624;

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        getActionBar().setTitle(R.string.books);
        View view = inflater.inflate(R.layout.books, container, false);
        view.findViewById(R.id.books_sb_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    PackageManager pm = getActivity().getPackageManager();
                    // getPackageInfo throws NameNotFoundException when the reader app is not
                    // installed, which skips the launch and moves control to the catch branch.
                    pm.getPackageInfo("com.welretro.smartbook", 0);
                    Intent intent = view.getContext().getPackageManager()
                            .getLaunchIntentForPackage("com.welretro.smartbook");
                    getActivity().startActivity(intent);
                } catch (PackageManager.NameNotFoundException e) {
                    // Without a connection the tap does nothing, so the store page and the
                    // analytics event happen only when online.
                    if (MainApplication.checkInternetConnection(getActivity())) {
                        Intent i = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=com.welretro.smartbook"));
                        startActivity(i);
                        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(requireContext());
                        firebaseAnalytics.logEvent("SMART_BOOK", null);
                    }
                }
            }
        });
        view.findViewById(R.id.books_sb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity activity = getActivity();
                Intent i = new Intent(activity, BlankActivity.class);
                // Only name, author and filename are used from this description; filename names
                // the target file in internal storage.
                String json = "{\n" +
                        "    \"name\": \"Alice in Wonderland\",\n" +
                        "    \"rusName\": \"Алиса в стране чудес\",\n" +
                        "    \"withChapters\": \"true\",\n" +
                        "    \"author\": \"Льюис Кэрролл\",\n" +
                        "    \"filename\": \"alicex_in_wonderland.json\",\n" +
                        "    \"hash\": \"qpyiqrfbi0abgvy\",\n" +
                        "    \"thumbnail\":\"xacuiudmdapykaa\",\n" +
                        "    \"size\": \"427\"\n" +
                        "    }";
                Gson gson = new Gson();
                Book book = gson.fromJson(json, Book.class);
                String author = book.getAuthor();
                i.putExtra(ChaptersFragment.BOOK_EXTRA, book.getName());
                i.putExtra(ChaptersFragment.CHAPTER_SUBTITLE, author);
                i.putExtra("BlankActivity", ReaderFragment.class.getName());
                File file = new File(MainApplication.getContext().getFilesDir(), book.filename);
                // The copy runs only while the target file is absent; later taps reuse the
                // existing file.
                if (!file.exists()) {
                    try {
                        InputStream inputStream = getResources().getAssets().open("harry_potter_and_the_sorcerers_stone.json");
                        FileOutputStream output = new FileOutputStream(file);
                        // Streams the asset in 2048-byte chunks; read returns -1 at end of stream,
                        // and exactly n bytes are written per pass, so a short final read is not
                        // padded.
                        final byte[] buffer = new byte[2048];
                        int n;
                        while (-1 != (n = inputStream.read(buffer))) {
                            output.write(buffer, 0, n);
                        }
                        inputStream.close();
                        output.flush();
                        output.close();
                    } catch (IOException e) {
                        // After reporting the error, the method still passes the file path on
                        // below.
                        MainApplication.exception(e, "");
                    }
                }
                i.putExtra(ChaptersFragment.FILE_EXTRA, file.getAbsolutePath());
                // This second put under "BlankActivity" replaces the ReaderFragment value set
                // earlier, so the activity hosts ChaptersFragment.
                i.putExtra("BlankActivity", ChaptersFragment.class.getName());
                activity.startActivity(i);
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a reply to REQUEST_CODE whose data carries PARAM_PATH; the result code
        // itself is not checked.
        if (requestCode == REQUEST_CODE && data != null) {
            if (data.hasExtra(PARAM_PATH)) {
                Intent i = new Intent(getActivity(), BlankActivity.class);
                i.putExtra("BlankActivity", ChaptersFragment.class.getName());
                // The path goes under FB2_EXTRA rather than FILE_EXTRA, so ChaptersFragment does
                // not run its JSON loading for it.
                i.putExtra(ChaptersFragment.FB2_EXTRA, data.getStringExtra(PARAM_PATH));
                getActivity().startActivity(i);
            }
        }
    }

    @Override
    protected String getName() {
        return "BooksFragment";
    }
}
