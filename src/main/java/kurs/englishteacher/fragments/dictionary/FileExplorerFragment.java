/*
 * A fragment that lets the user walk through folders and pick a file to load. Each folder change
 * rebuilds the list from fill(currentDir) and swaps in a new adapter. A click on a file goes to
 * onFileClick, which picks a handler by the file's extension. The loader field is shared with
 * onDestroyView and the home button, so a running load can be stopped or guarded before the
 * activity closes.
 */
package kurs.englishteacher.fragments.dictionary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.sql.Date;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kurs.englishteacher.MainApplication;
import kurs.englishteacher.R;
import kurs.englishteacher.adapters.FileArrayAdapter;
import kurs.englishteacher.dialogs.DialogBuilder;
import kurs.englishteacher.files.DicLoader;
import kurs.englishteacher.files.FileLoader;
import kurs.englishteacher.files.Item;
import kurs.englishteacher.files.PathFinder;
import kurs.englishteacher.files.srt.SubTitlesLoader;
import kurs.englishteacher.fragments.BaseFragment;

/**
 * Browses folders starting at PathFinder.getSDPath() and never above it. Lists subfolders and the
 * files whose extension is in filter, and hands a clicked file to a loader chosen by its
 * extension.
 */
public class FileExplorerFragment extends BaseFragment
{
    private ListView list;
    private FileArrayAdapter adapter;
    private View view;
    private File currentDir;
    /**
     * Holds the most recently started DicLoader or FileLoader, which is a subtype since it is
     * assigned here; onDestroyView stops it and the home button checks whether it is running.
     */
    private DicLoader loader;
    private TextView pathTextView;
    /**
     * Extensions with their leading dot, such as ".srt"; fill compares them to the last
     * dot-separated part of each file name. It stays unset when the intent has no EXTENSIONS
     * extra.
     */
    private List<String> filter;
    /**
     * Intent extra key whose String[] value becomes filter.
     */
    public static final String EXTENSIONS = "EXTENSIONS";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.file_explorer, null);
        pathTextView = view.findViewById(R.id.file_explorer_path_text);
        // Read from the hosting activity's intent, not from fragment arguments.
        String[] extension = getActivity().getIntent().getStringArrayExtra(EXTENSIONS);
        if(extension != null)
            filter = new ArrayList<>(Arrays.asList(extension));

        PathFinder.getSavePath();
        currentDir = PathFinder.getSDPath();
        pathTextView.setText(currentDir.getName());
        list = view.findViewById(R.id.file_explorer_list);
        adapter = new FileArrayAdapter(view.getContext(), fill(currentDir));

        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int which, long id)
            {
                final Item item = adapter.getItem(which);
                // Both the folder rows and the parent row navigate; any other row is handled as a
                // file.
                if (item != null && item.getType().equalsIgnoreCase("directory_icon")
                        || item.getType().equalsIgnoreCase("directory_up"))
                {
                    // For a folder row the path is the folder's absolute path; for the parent row
                    // it is f.getParent() from fill.
                    currentDir = new File(item.getPath());
                    pathTextView.setText(currentDir.getName());
                    // A fresh adapter is built for every folder rather than refreshing the old
                    // one, so the field always matches the list shown.
                    adapter = new FileArrayAdapter(view.getContext(), fill(currentDir));
                    list.setAdapter(adapter);
                }
                else onFileClick(item);
            }
        });

        return view;
    }

    private void onFileClick(final Item item)
    {
        // The file is rebuilt from currentDir and the row's name rather than from the row's stored
        // path.
        File file = new File(currentDir.toString(), item.getName());
        // Branches are tried in order: dictionary extension, ".sqlite", ".srt", then FileLoader
        // for anything else, so the first matching suffix wins.
        if (file.getName().endsWith(getString(R.string.extension)))
        {
            loader = new DicLoader(file, pathTextView, getActivity());
            Toast.makeText(view.getContext(), getString(R.string.waiting), Toast.LENGTH_SHORT).show();
            // A new DicLoader replaces the loader reference even if an earlier one is still
            // running, so only the newest can be stopped later.
            loader.execute();
        }
        else if (file.getName().endsWith(".sqlite"))
        {
            try
            {
                // Copies the chosen file byte for byte over the app database named
                // "smartdictionary". FileOutputStream truncates the old contents first.
                File database = getActivity().getDatabasePath("smartdictionary");
                FileChannel src = new FileInputStream(file).getChannel();
                FileChannel dst = new FileOutputStream(database).getChannel();
                dst.transferFrom(src, 0, src.size());
                src.close();
                dst.close();
            }
            catch (IOException e) {MainApplication.exception(e, "");}
        }
        else if (file.getName().endsWith(".srt"))
            SubTitlesLoader.INSTANCE.load(file, getActivity());

        else
        {
            // Only one FileLoader may run at a time; a click while one is running does nothing,
            // not even the toast.
            if (loader == null || !loader.running())
            {
                Toast.makeText(view.getContext(), getString(R.string.waiting), Toast.LENGTH_SHORT).show();
                SwitchCompat switchCompat = view.findViewById(R.id.file_explorer_favorite);
                // The favorite switch state at click time is passed to the loader.
                loader = new FileLoader(file, pathTextView, getActivity(), switchCompat.isChecked());
                loader.execute(item.getName());
            }
        }
    }

    private List<Item> fill(File f)
    {
        // listFiles returns null when f is not a readable folder; the list then holds only the
        // parent row, if any.
        File[] dirs = f.listFiles();
        List<Item> directories = new ArrayList<>();
        List<Item> files = new ArrayList<>();
        if(dirs != null)
            try
            {
                for (File file : dirs)
                {
                    Date lastModDate = new Date(file.lastModified());
                    DateFormat formatter = DateFormat.getDateTimeInstance();
                    String modifiedDate = formatter.format(lastModDate);
                    if (file.isDirectory())
                        directories.add(new Item(file.getName(), "", modifiedDate, file.getAbsolutePath(), "directory_icon"));

                    else
                    {
                        String name = file.getName();
                        // Keeps only the text after the last dot. For example, "lesson.en.srt"
                        // splits into [lesson, en, srt] and gives ".srt", while "README" gives
                        // ".README".
                        name = "." + name.split("\\.")[name.split("\\.").length - 1];
                        if (filter.contains(name))
                            files.add(new Item(file.getName(), file.length() + " Byte", modifiedDate, file.getAbsolutePath(), "file_icon"));
                    }
                }
            }
            catch (Exception e) {MainApplication.exception(e, "");}
        // Folders and files are sorted separately by Item's own ordering, then joined with every
        // folder ahead of every file.
        Collections.sort(directories);
        Collections.sort(files);
        directories.addAll(files);
        // The parent row is left out only at the root folder, which keeps browsing from going
        // above it.
        if (!f.getAbsoluteFile().equals(PathFinder.getSDPath()))
        {
            // Strips the folder name from its path for display, so "/sdcard/books" becomes
            // "/sdcard/". It uses currentDir, which every caller passes in as f.
            String parent = currentDir.getAbsolutePath().replace(currentDir.getName(), "");
            // Inserted at index 0 because onBackPressed looks only at row 0 to decide whether it
            // can go up.
            directories.add(0, new Item(getString(R.string.parent_directory), parent, "", f.getParent(), "directory_up"));
        }
        return directories;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Stops any load so it does not keep running after the view is gone.
        if (loader != null) loader.stop();
    }

    @Override
    public boolean onItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_question:
                DialogBuilder.getImageDialog(getActivity(), R.string.dictionary_file).show();
                return true;
            case android.R.id.home:
            {
                // While a load is running, the activity finishes only after the user confirms the
                // warning; otherwise it finishes at once.
                if (loader != null && loader.running())
                    DialogBuilder.getWarningDialog(getActivity(), R.string.download_not_finish, R.string.attention).positiveText(R.string.ok)
                        .onPositive(new MaterialDialog.SingleButtonCallback()
                        {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which)
                            {
                                getActivity().finish();
                            }
                        })
                        .show();
                else getActivity().finish();
                return true;
            }
            default:
                return super.onItemSelected(item);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_question, menu);
        ActionBar actionBar = getActionBar();
        if (actionBar != null)
        {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Row 0 is the parent row whenever the current folder is not the root, so back moves up
        // one level; at the root it falls through to the default back handling.
        Item item = adapter.getItem(0);
        if(item != null && item.getType().equalsIgnoreCase("directory_up"))
        {
            currentDir = new File(item.getPath());
            pathTextView.setText(currentDir.getName());
            adapter = new FileArrayAdapter(view.getContext(), fill(currentDir));
            list.setAdapter(adapter);
        }
        else super.onBackPressed();
    }

    @Override
    protected String getName()
    {
        return "FileExplorerFragment";
    }
}
