/*
 * Picks the external storage root, preferring known card mount points, and makes sure the
 * dictionary folder exists under it.
 */
package kurs.englishteacher.files;

import android.os.Environment;

import java.io.File;

public class PathFinder {

    private static final String DIR_SD = "/Мои словари";

    public static boolean isSDCardEnabled(){
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static File getSDPath(){
        File path = Environment.getExternalStorageDirectory();
        File[] storages = {new File("/mnt/ext_card"), new File("/storage/external_SD")};
        for (File storage : storages) {
            // Each existing candidate overwrites the previous, so /storage/external_SD wins over
            // /mnt/ext_card when both exist.
            if (storage.exists())
                path = storage;
        }
        return path;
    }

    public static File getSavePath(){
        File path = new File(getSDPath() + DIR_SD);
        if(!path.exists())
            path.mkdirs();
        return path;
    }

}
