package kurs.englishteacher.files;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import kurs.englishteacher.MainApplication;
import kurs.englishteacher.R;
import kurs.englishteacher.books.Book;
import kurs.englishteacher.db.DBHelper;
import kurs.englishteacher.db.DBInterface;
import kurs.englishteacher.db.dao.EnDao;
import kurs.englishteacher.db.model.ForeignWord;

/**
 * Static file helpers: the bundled full dictionary database, dictionary files, text files and books.
 */
public class FileHelper {

    /**
     * Copies the bundled full dictionary database from the assets over "smartdictionaryfull". It runs
     * inside DBHelper's constructor, so it must not call DBHelper.getHelper().
     */
    public static void importDbFile() {
        Context context = MainApplication.getContext();
        try {
            copy(context.getAssets().open(DBInterface.FULL_DATABASE_NAME),
                    context.getDatabasePath(DBInterface.FULL_DATABASE_NAME));
        } catch (IOException e) {
            MainApplication.exception(e, "");
        }
    }

    private static void copy(InputStream in, File file) throws IOException {
        //noinspection ResultOfMethodCallIgnored
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        copy(in, out);
        out.close();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
    }

    /**
     * The whole file as UTF-8 text.
     */
    public static String getTextFromFile(File file) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(new FileInputStream(file), out);
        return out.toString("UTF-8");
    }

    /**
     * Writes the dictionary (only the favourite words when favorite is set) as the serialized
     * ArrayList of DicEntry that DicLoader reads.
     */
    public static void save(File file, boolean favorite) {
        EnDao dao = DBHelper.getHelper().getForeignDao();
        ArrayList<DicEntry> entries = new ArrayList<>();
        for (ForeignWord word : favorite ? dao.getAllFavorites() : dao.queryForAll()) {
            entries.add(new DicEntry(word));
        }
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(entries);
            out.close();
        } catch (IOException e) {
            MainApplication.exception(e, "");
        }
    }

    /**
     * Saves into the save folder under the given name plus the dictionary extension.
     */
    public static void save(String fileName, boolean favorite) {
        save(new File(PathFinder.getSavePath(),
                fileName + MainApplication.getContext().getString(R.string.extension)), favorite);
    }

    /**
     * Writes the launcher picture as avatar.jpg in the external cache, the picture the navigation
     * header shows beside the user's name.
     */
    public static void saveBitmapToFile() {
        Context context = MainApplication.getContext();
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        try {
            OutputStream out = new FileOutputStream(context.getExternalCacheDir() + File.separator + "avatar.jpg");
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            MainApplication.exception(e, "");
        }
    }

    /**
     * Reads a JSON book; null when the file cannot be read or parsed.
     */
    public static Book getBook(File file) {
        try {
            return new Gson().fromJson(getTextFromFile(file), Book.class);
        } catch (IOException | JsonParseException e) {
            MainApplication.exception(e, "");
            return null;
        }
    }
}
