/*
 * Drives FileExplorerFragment in BlankActivity, limited to names ending in .sd, .txt or .srt,
 * after writing files under the path PathFinder.getSDPath() returns. open() builds the activity
 * and keeps its list; click() finds a row by the item's name and clicks it. Loading finishes some
 * time after the click, so waitFor() polls a condition, idling the main looper between 50 ms
 * sleeps for at most 200 rounds, then asserts it. One test browses into a folder and imports a
 * word list; the other checks the subtitle word dialog, its check marks and the stored
 * translations.
 */
package kurs.englishteacher.fragments.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.j256.ormlite.dao.Dao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import kurs.englishteacher.AppTest;
import kurs.englishteacher.R;
import kurs.englishteacher.activities.BlankActivity;
import kurs.englishteacher.db.DBHelper;
import kurs.englishteacher.db.model.Lang;
import kurs.englishteacher.db.model.LoadedSubtitle;
import kurs.englishteacher.db.model.Notation;
import kurs.englishteacher.files.Item;
import kurs.englishteacher.files.PathFinder;
import kurs.englishteacher.files.srt.CheckedTextAdapter;
import kurs.englishteacher.files.srt.SubTitlesLoader;
import kurs.englishteacher.translating.TranslationStandIn;

/**
 * Import screen: browse folders and hand a chosen file to its loader.
 */
public class FileExplorerFragmentTest extends AppTest {

    private BlankActivity activity;
    private ListView list;

    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlankActivity.class)
                .putExtra("BlankActivity", FileExplorerFragment.class.getName())
                .putExtra(FileExplorerFragment.EXTENSIONS, new String[]{".sd", ".txt", ".srt"});
        activity = Robolectric.buildActivity(BlankActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.file_explorer_list);
    }

    private void click(String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Item) list.getAdapter().getItem(i)).getName().equals(name)) {
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        // A missing name fails at once instead of clicking a wrong row.
        throw new AssertionError(name + " not listed");
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The wait lasts about ten seconds at most, and the final assert turns a timeout into a
        // failure.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    @Test
    public void browsesIntoFolderAndImportsWordList() throws Exception {
        File folder = new File(PathFinder.getSDPath(), "lists");
        // mkdirs returns true only when it created the folder, so the folder must not exist before
        // the test.
        assertTrue(folder.mkdirs());
        Files.write(new File(folder, "words.txt").toPath(), "dog-собака-noun\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder, "notes.doc").toPath(), new byte[]{1});
        open();
        TextView path = activity.findViewById(R.id.file_explorer_path_text);

        click("lists");
        assertEquals("lists", path.getText().toString());
        // Two rows: the way back up and words.txt; notes.doc is filtered out by its ending.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("directory_up", ((Item) list.getAdapter().getItem(0)).getType());
        click("words.txt");
        // The one-line list is expected to add exactly one row to the English table.
        waitFor(() -> DBHelper.getHelper().size("enword") == 1);

        // Back leaves the folder, and the path label shows the SD folder's own name again.
        activity.onBackPressed();
        assertEquals(PathFinder.getSDPath().getName(), path.getText().toString());
    }

    @Test
    public void subtitlesOfferNewWordsByCount() throws Exception {
        TranslationStandIn.start();
        // A word already in the dictionary; it is listed later but left unchecked.
        DBHelper.getHelper().addWord(new Notation("river", "река", 2, Lang.en, Lang.ru));
        // "house" appears three times, once as "House", and the dialog is expected to count it as
        // one item with count 3.
        Files.write(new File(PathFinder.getSDPath(), "film.srt").toPath(), ("1\n00:00:01,000 --> 00:00:02,000\n"
                + "The house is big. The House!\n\n2\n00:00:03,000 --> 00:00:04,000\n"
                + "A river, a house and 42 cats.\n").getBytes(StandardCharsets.UTF_8));
        open();
        click("film.srt");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The RecyclerView is expected as the second child of the dialog's view.
        RecyclerView recycler = (RecyclerView) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(1);
        List<SubTitlesLoader.Item> items = ((CheckedTextAdapter) recycler.getAdapter()).getList();
        assertEquals(4, items.size());
        assertEquals("house", items.get(0).getWord());
        assertEquals(3, items.get(0).getCount());
        assertEquals("river", items.get(3).getWord());
        assertFalse(items.get(3).getChecked());

        // tapping a checked word puts it on the loaded list
        int spec = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        // Measuring and laying out the list creates its view holders; before a layout,
        // findViewHolderForAdapterPosition returns null.
        recycler.measure(spec, spec);
        recycler.layout(0, 0, 1000, 1000);
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertFalse(items.get(0).getChecked());
        Dao<LoadedSubtitle, Long> dao = DBHelper.getHelper().getDao(LoadedSubtitle.class);
        assertEquals("house", dao.queryForAll().get(0).getWord());

        // the still-checked words are translated, and OK stores them
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The OK click replaces the dialog with another one, and that dialog's own OK stores the
        // translations.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The test polls until "big" appears, then checks that its translation is "большой".
        waitFor(() -> DBHelper.getHelper().getForeignDao().getAllVariants("big").size() == 1);
        assertEquals("большой", DBHelper.getHelper().getForeignDao().getAllVariants("big").get(0).getTranslations().iterator().next().getWord());
    }
}
