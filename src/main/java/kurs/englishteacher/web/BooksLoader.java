/*
 * Downloads a fixed remote text file in the background and writes it as "books" in the app's files
 * directory, replacing any earlier copy. Bytes are copied in 1024-byte chunks until read returns
 * -1. Any IOException is only printed, and the task always yields null.
 */
package kurs.englishteacher.web;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

import kurs.englishteacher.MainApplication;

/**
 * Loads a list of books as a text file into the app's files directory
 */
public class BooksLoader extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... params) {
        try {
            int count;
            byte data[] = new byte[1024];

            URL website = new URL("https://downloads.example/bookslist?raw=1");
            File file = new File(MainApplication.getContext().getFilesDir(), "books");

            BufferedInputStream in = new BufferedInputStream(website.openStream());
            FileOutputStream fout = new FileOutputStream(file);

            while ((count = in.read(data, 0, 1024)) != -1) {
                fout.write(data, 0, count);
            }
            in.close();
            fout.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
