/*
 * Background task that runs AFilmOpen.startUnzip for the given path off the UI thread. Whether it
 * finishes or is cancelled, finishOpen clears the shared unzipTask, resets the unzip state and
 * removes the ZipArchiver archive listener.
 */
package com.dorlanix.vfs.film_ui;

import android.os.AsyncTask;

import com.dorlanix.vfs.utils.ZipArchiver;

public final class FilmOpenTask extends AsyncTask {
    private AFilmOpen opener;
    private String filePath;
    private AFilmOpen owner;

    FilmOpenTask(AFilmOpen open, String path, AFilmOpen owner) {
        this.opener = open;
        this.filePath = path;
        this.owner = owner;
    }

    private static void finishOpen() {
        AFilmOpen.unzipTask = null;
        AFilmOpen.resetUnzip();
        ZipArchiver.setArchiveListener(null);
    }

    @Override
    protected final Object doInBackground(Object... arg0) {
        opener.startUnzip(filePath);
        return "dummy";
    }

    @Override
    public final void onCancelled() {
        finishOpen();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        finishOpen();
    }
}
