/*
 * Shows the dictionary as a RecyclerView list and switches between an English and a Russian
 * adapter depending on the search text. show() rebuilds the list view and its adapter from the
 * shared filter and favorite fields and puts them in the frame layout, so every mode change
 * replaces the adapter object. A seven-button boom menu, set up once on the first global layout,
 * toggles favorites, refreshes or sorts the list in four ways, opens the file explorer for import,
 * and opens the save dialog. Options menu items start the samples screen or the add-word screen,
 * and a result from the add-word screen refreshes the list with the current filter.
 */
package kurs.englishteacher.fragments.dictionary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.Manifest;
import android.content.pm.PackageManager;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.appcompat.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nightonke.boommenu.BoomMenuButton;
import com.nightonke.boommenu.Types.BoomType;
import com.nightonke.boommenu.Types.ButtonType;
import com.nightonke.boommenu.Types.ClickEffectType;
import com.nightonke.boommenu.Types.PlaceType;

import java.io.File;

import kurs.englishteacher.R;
import kurs.englishteacher.MainApplication;
import kurs.englishteacher.activities.BlankActivity;
import kurs.englishteacher.activities.dictionary.AddActivity;
import kurs.englishteacher.adapters.DictionaryAdapter;
import kurs.englishteacher.adapters.EnDictionaryAdapter;
import kurs.englishteacher.adapters.RuDictionaryAdapter;
import kurs.englishteacher.ads.GoogleAds;
import kurs.englishteacher.db.DBHelper;
import kurs.englishteacher.dialogs.DialogBuilder;
import kurs.englishteacher.files.FileHelper;
import kurs.englishteacher.files.PathFinder;
import kurs.englishteacher.fragments.BaseFragment;
import kurs.englishteacher.views.CleanableEditText;

public class DictionaryFragment extends BaseFragment {

    public static final String WT_ENTRY = "WT_ENTRY";
    /**
     * Request code for the add-word screen; onActivityResult refreshes the list only for this
     * code.
     */
    public static final int ACTION_WITH_ONE_WORD = 1001;
    /**
     * Replaced on every show() call and holds either the English or the Russian adapter, so menu
     * actions always act on the most recent one.
     */
    private DictionaryAdapter adapter;
    private FrameLayout frameLayout;
    private RecyclerView listView;
    /**
     * Current search text in lower case, where empty means no filtering; each keystroke also reads
     * it to find which adapter the previous text used.
     */
    private String filter = "";
    /**
     * Created lazily on the first global layout pass; the null check on it is what keeps the menu
     * from being set up twice.
     */
    private BoomMenuButton favoriteButton;
    /**
     * Favorites-only mode, passed to each new English adapter and flipped by the first menu
     * button.
     */
    private boolean favorite = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        getActionBar().setTitle("");

        final View view = inflater.inflate(R.layout.dictionary, null);

        frameLayout = view.findViewById(R.id.list_view);
        // Starts in English mode with an empty filter; frameLayout must already be set because
        // show() adds the new list to it.
        show(true);

        // The listener is never removed, so it runs on every layout pass; only the null check
        // below limits the button setup to a single run.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (favoriteButton == null) {
                    favoriteButton = view.findViewById(R.id.dictionary_favorite_button);
                    // The icons are built in a posted Runnable, so the menu contents are applied
                    // after the current layout pass rather than during it.
                    initFavoriteButton();
                    favoriteButton.setDelay(0);
                    favoriteButton.setRotateDegree(0);
                    favoriteButton.setClickEffectType(ClickEffectType.RIPPLE);
                    favoriteButton.setOnSubButtonClickListener(new BoomMenuButton.OnSubButtonClickListener() {
                        @Override
                        public void onClick(int index) {
                            // Indexes follow the drawable order in initFavoriteButton: 0 toggles
                            // favorites, 1 to 4 refresh or sort the list, 5 imports a file and 6
                            // saves.
                            switch (index) {
                                case 0:
                                    favorite = !favorite;
                                    // Turning favorites on when nothing matches only shows a hint;
                                    // the flag, the list and the icon are left as they were.
                                    if (favorite && DBHelper.getHelper().getForeignDao().getFavoritesCount() <= 0) {
                                        favorite = false;
                                        Toast.makeText(getActivity(), R.string.add_to_favorite, Toast.LENGTH_LONG).show();
                                    } else {
                                        // Applies the new flag to the current adapter, then
                                        // rebuilds the menu so the first icon matches the flag.
                                        DictionaryFragment.this.favorite();
                                        initFavoriteButton();
                                    }

                                    break;
                                case 1:
                                    // Each reorder scrolls to the top first, so the list is seen
                                    // from the start of its new order.
                                    listView.scrollToPosition(0);
                                    adapter.invalidate(true);
                                    break;
                                case 2:
                                    listView.scrollToPosition(0);
                                    adapter.sort(false);
                                    break;
                                case 3:
                                    listView.scrollToPosition(0);
                                    adapter.sort(true);
                                    break;
                                case 4:
                                    listView.scrollToPosition(0);
                                    adapter.invalidate(false);
                                    break;
                                case 5:
                                    // Without write permission the import button does nothing at
                                    // all.
                                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                        Intent intent = new Intent(getActivity(), BlankActivity.class);
                                        intent.putExtra("BlankActivity", FileExplorerFragment.class.getName());
                                        // The file explorer gets the allowed extensions; the third
                                        // one is ".sqlite" only when the debug resource flag is
                                        // set, and "@" otherwise.
                                        intent.putExtra("EXTENSIONS", new String[]{".txt", getString(R.string.extension),
                                                getResources().getBoolean(R.bool.debug) ? ".sqlite" : "@"});
                                        getActivity().startActivity(intent);
                                        // The filter is cleared and the list refreshed as soon as
                                        // the explorer starts, not when it returns.
                                        filter = "";
                                        adapter.invalidate(filter);
                                    }

                                    break;
                                case 6:
                                    showDialog(getActivity());
                                    break;


                            }

                        }
                    });
                }
            }
        });

        GoogleAds.initBanner(view);
        return view;
    }

    /**
     * Rebuilds all seven menu buttons; only the first icon changes, switching between two
     * drawables depending on the favorite flag.
     */
    private void initFavoriteButton() {
        favoriteButton.post(new Runnable() {
            @Override
            public void run() {
                Drawable[] drawables = new Drawable[]{
                        ContextCompat.getDrawable(MainApplication.getContext(), favorite ? R.drawable.ic_not_favorite : R.drawable.ic_favorite),
                        ContextCompat.getDrawable(MainApplication.getContext(), R.drawable.ic_rating_down),
                        ContextCompat.getDrawable(MainApplication.getContext(), R.drawable.ic_sort_up),
                        ContextCompat.getDrawable(MainApplication.getContext(), R.drawable.ic_sort_down),
                        ContextCompat.getDrawable(MainApplication.getContext(), R.drawable.ic_rating_up),
                        ContextCompat.getDrawable(MainApplication.getContext(), R.drawable.ic_action_download),
                        ContextCompat.getDrawable(MainApplication.getContext(), R.drawable.ic_action_save)
                };

                // Every button uses the theme color for its normal state in [i][1] and the
                // library's pressed shade of that color in [i][0].
                int [][] colors = new int[drawables.length][2];
                for (int i = 0; i < drawables.length; i++) {
                    colors[i][1] = ContextCompat.getColor(MainApplication.getContext(), R.color.theme_color);
                    colors[i][0] = com.nightonke.boommenu.Util.getInstance().getPressedColor(colors[i][1]);
                }

                // One empty hint per button, matching the seven drawables.
                String[] hints = new String[]{"", "", "", "", "", "", ""};
                favoriteButton.init(drawables, hints, colors, ButtonType.CIRCLE, BoomType.LINE, PlaceType.CIRCLE_7_3,
                        null, null, null, null, null, null, null);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return onClick(item.getItemId(), item);
    }

    /**
     * Returns true for the two items handled here and passes any other id on to the base class.
     */
    private boolean onClick(int id, MenuItem item) {
        boolean result = true;
        final Activity activity = getActivity();
        switch (id) {
            case R.id.add_words:
                Intent intent = new Intent(activity, BlankActivity.class);
                intent.putExtra("BlankActivity", SamplesFragment.class.getName());
                activity.startActivity(intent);
                // As with import, the filter is cleared and the list refreshed right after the
                // samples screen is launched.
                filter = "";
                adapter.invalidate(filter);
                break;
            case R.id.action_add:
                // The request code lets onActivityResult refresh the list when the add screen
                // finishes.
                activity.startActivityForResult(new Intent(activity, AddActivity.class), ACTION_WITH_ONE_WORD);
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Static, so it uses no fragment state; without write permission no dialog is shown.
     */
    private static void showDialog(final Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            final View view = activity.getLayoutInflater().inflate(R.layout.save_dialog, null);
            new AlertDialog.Builder(activity).setView(view).setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The name is trimmed, so a name of only spaces counts as empty and
                            // saves nothing.
                            final String fileName = ((CleanableEditText) view.findViewById(R.id.save_name_edit)).getText().toString().trim();
                            final boolean favorite = ((SwitchCompat) view.findViewById(R.id.save_favorite)).isChecked();
                            // When external storage is not mounted, a message is shown and nothing
                            // is saved.
                            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                Toast.makeText(activity, activity.getString(R.string.sd_not_available), Toast.LENGTH_SHORT).show();
                            } else if (!fileName.isEmpty()) {
                                // The target is the save folder plus the typed name and the
                                // extension string resource; for example, the name words becomes
                                // words followed by that extension.
                                File file = new File(PathFinder.getSavePath(), fileName + activity.getString(R.string.extension));
                                // An existing file is overwritten only after the user confirms in
                                // the warning dialog; without confirmation nothing is written.
                                if (file.exists()) {
                                    DialogBuilder.getWarningDialog(activity, R.string.file_exist, R.string.attention)
                                            .positiveText(R.string.rewrite).onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            DictionaryFragment.save(fileName, activity, favorite);
                                        }
                                    }).show();
                                } else {
                                    DictionaryFragment.save(fileName, activity, favorite);
                                }
                                // The input dialog is closed whether saving ran at once or is
                                // waiting for confirmation.
                                dialog.cancel();
                            }
                        }
                    }).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ACTION_WITH_ONE_WORD:
                // Any result other than RESULT_CANCELED refreshes the list with the current
                // filter.
                if (resultCode != Activity.RESULT_CANCELED) {
                    // The current filter is kept, so the refreshed list still matches the search
                    // text.
                    adapter.invalidate(filter);
                }
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_dictionary, menu);
        ActionBar actionBar = getActionBar();

        // The action bar can be null, so home-as-up is enabled only when it exists.
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search clears the filter and always goes back to a fresh English
                // adapter, whatever mode was active.
                filter = "";
                show(true);
                return false;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting adds nothing, because filtering already happens on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Cyrillic first letter selects the Russian adapter, anything else the English one
                char first = filter.isEmpty() ? ' ' : filter.charAt(0);
                filter = s.toLowerCase();
                // Code points 1040 to 1103 are the basic Cyrillic letters; despite its name,
                // changed holds the mode of the previous filter, true meaning English, and an
                // empty filter counts as English.
                boolean changed = !(first > 1039 && first < 1104);
                first = filter.isEmpty() ? ' ' : filter.charAt(0);
                boolean newMode = !(first > 1039 && first < 1104);

                // A mode switch rebuilds the list with the other adapter; otherwise the current
                // adapter is filtered again from the top. For example, typing "к" after an empty
                // filter goes from English (true) to Russian (false) and calls show(false).
                if (changed != newMode) {
                    show(newMode);
                } else {
                    listView.scrollToPosition(0);
                    adapter.invalidate(filter);
                }
                return false;
            }
        });
    }

    /**
     * Shows the target path and file name first, then hands the name and the favorites-only flag
     * to FileHelper.save.
     */
    private static void save(String fileName, Activity activity, boolean favorite) {
        String msg = String.format(activity.getString(R.string.saving),
                PathFinder.getSavePath().getAbsolutePath(), fileName + activity.getString(R.string.extension));
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        FileHelper.save(fileName, favorite);
    }

    private void show(boolean isEnAdapter) {
        listView = new RecyclerView(getContext());
        // One column in portrait and two in any other orientation.
        int columns = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 1 : 2;
        RecyclerView.LayoutManager layoutManager =
                new StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);

        // Only the English adapter receives the favorite flag; the Russian one is built from the
        // filter alone.
        if (isEnAdapter) {
            adapter = new EnDictionaryAdapter(filter, favorite, listView, getActivity());
        } else {
            adapter = new RuDictionaryAdapter(filter, listView, getActivity());
        }
        listView.setAdapter(adapter);

        // The old list is removed so the frame holds only the newest view.
        frameLayout.removeAllViews();
        frameLayout.addView(listView);
    }

    private void favorite() {
        // With the Russian adapter active, the toggle instead rebuilds the list in Russian mode,
        // which does not receive the flag.
        if (adapter instanceof EnDictionaryAdapter) {
            ((EnDictionaryAdapter) adapter).favorite();
        } else {
            show(false);
        }
    }

    @Override
    protected String getName() {
        return "DictionaryFragment";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is null only if show() never ran; otherwise the last adapter it built is
        // told the view is going away.
        if (adapter != null) {
            adapter.onDestroyView();
        }
    }
}
