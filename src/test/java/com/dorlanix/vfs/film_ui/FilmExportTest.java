/*
 * Tests the export screen AFilmExport, which opens from menu item 8 of the editor on the demo
 * film. openExport picks that item, builds the screen from the started intent, and sets the zip
 * checkbox and the folder name. export presses Start, idles the main looper for 500 ms and returns
 * the status text. startEditor makes AsyncTask work run synchronously, so a test sees the finished
 * export; the notification test instead starts each task on a real thread. Results are checked on
 * disk: copied files, the film's rewritten URLs, and zip entries in order.
 */
package com.dorlanix.vfs.film_ui;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorlanix.vfs.utils.FilmManager;
import com.dorlanix.vfs.vfm22.R;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The export screen (main menu 8): its form, the export into a folder or a zip, the notification. */
@RunWith(RobolectricTestRunner.class)
public class FilmExportTest {

    private Activity editor;

    private Activity startEditor() {
        editor = Robolectric.buildActivity(AFilmEditor.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Runnable::run makes each task run inside execute itself, so Start returns only after
        // copying; it has to be set before Start is pressed.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return editor;
    }

    /**
     * A handler for the file-pick action lets the open-folder button and the notification's intent
     * resolve.
     */
    private void installFileManager() {
        ResolveInfo fileManager = new ResolveInfo();
        fileManager.activityInfo = new ActivityInfo();
        fileManager.activityInfo.packageName = "org.openintents.filemanager";
        fileManager.activityInfo.name = "FileManagerActivity";
        shadowOf(editor.getPackageManager()).addResolveInfoForIntent(new Intent("org.openintents.action.PICK_FILE"), fileManager);
    }

    private void chooseExport() {
        RoboMenu menu = new RoboMenu(editor);
        editor.onCreateOptionsMenu(menu);
        // findItem looks the entry up by item id 8.
        editor.onOptionsItemSelected(menu.findItem(8));
    }

    private ActivityController<AFilmExport> openExport(String name, boolean zip) {
        chooseExport();
        Intent next = shadowOf(editor).getNextStartedActivity();
        ActivityController<AFilmExport> screen = Robolectric.buildActivity(AFilmExport.class, next).setup();
        ((CheckBox) screen.get().findViewById(R.id.chk_create_zip)).setChecked(zip);
        screen.get().folderNameEdit.setText(name);
        return screen;
    }

    private String export(AFilmExport screen) {
        screen.startButton.performClick();
        // The 500 ms let the status updates posted by the export run on the main looper.
        ShadowLooper.idleMainLooper(500, MILLISECONDS);
        return screen.spinnerText.getText().toString();
    }

    @Test
    public void modifiedFilmIsNotExported() {
        startEditor();
        // A modified film is refused with the save_film_first toast, and no screen is started.
        FilmManager.instance.setModified(true);
        chooseExport();
        assertEquals(editor.getString(R.string.save_film_first), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void screenShowsFilmAndEnablesStartWithName() {
        startEditor();
        AFilmExport screen = openExport("", true).get();
        assertTrue(screen.getTitle().toString().endsWith("DemoFilm.vfilm"));
        // For the demo film the summary starts with "3, Video: 1, Image: 1".
        assertTrue(((TextView) screen.findViewById(R.id.edit_summary)).getText().toString().startsWith("3, Video: 1, Image: 1"));
        assertFalse(screen.startButton.isEnabled());
        View note = screen.findViewById(R.id.path_exist);
        // Creating Old beforehand makes the path_exist note appear once "Old" is typed; "New" does
        // not exist, so the note hides again, and an empty name disables Start.
        new File(FilmManager.getExportDirectory() + "/Old").mkdirs();
        screen.folderNameEdit.setText("Old");
        assertEquals(FilmManager.getExportDirectory() + "/Old", screen.folderPathEdit.getText().toString());
        assertEquals(View.VISIBLE, note.getVisibility());
        assertTrue(screen.startButton.isEnabled());
        screen.folderNameEdit.setText("New");
        assertEquals(View.GONE, note.getVisibility());
        screen.folderNameEdit.setText("");
        assertFalse(screen.startButton.isEnabled());
    }

    @Test
    public void startCopiesFilmAndMediaIntoFolder() throws Exception {
        startEditor();
        String demo = FilmManager.getRootDirectory() + "/Demo";
        // Clip 0 gets an absolute path; the exported film must store it as the bare name
        // "sample_movie_3.m4v".
        FilmManager.instance.getClip(0).setValue(6, demo + "/sample_movie_3.m4v");
        AFilmExport screen = openExport("Copy", false).get();
        String status = export(screen);
        String out = FilmManager.getExportDirectory() + "/Copy";
        assertEquals("Film 'DemoFilm.vfilm' " + screen.getString(R.string.film_exported_to_folder) + " '" + out + "'.", status);
        String film = new String(Files.readAllBytes(new File(out + "/DemoFilm.vfilm").toPath()));
        assertTrue(film.contains("url=\"sample_movie_3.m4v\""));
        // Each copy must match its source's size; media files go to Media and the HTML page to
        // HTMLs, which also receives ic_menu_dice.png.
        for (String f : new String[] {"Media/sample_movie_3.m4v", "Media/sample_photo_1.jpg",
                "HTMLs/sample_html_1.html", "HTMLs/ic_menu_dice.png"}) {
            assertEquals(new File(demo, new File(f).getName()).length(), new File(out, f).length());
        }
        // After the export the form is hidden; open folder starts the file manager on the output
        // folder, and new export shows the form again with an empty name.
        assertEquals(View.GONE, screen.exportLayout.getVisibility());
        installFileManager();
        screen.openFolderButton.performClick();
        assertEquals(out, shadowOf(screen).getNextStartedActivity().getData().getPath());
        screen.newExportButton.performClick();
        assertEquals(View.VISIBLE, screen.exportLayout.getVisibility());
        assertEquals("", screen.folderNameEdit.getText().toString());
    }

    @Test
    public void startWithZipPacksFilmAndMedia() throws Exception {
        startEditor();
        AFilmExport screen = openExport("Zip", true).get();
        String status = export(screen);
        String out = FilmManager.getExportDirectory() + "/Zip";
        assertTrue(status, status.endsWith(" '" + out + "'."));
        // With zip chosen there is no loose film file; the zip lists the film first, then each
        // folder entry followed by its files.
        assertFalse(new File(out + "/DemoFilm.vfilm").exists());
        List<String> names = new ArrayList<>();
        try (ZipFile zip = new ZipFile(out + "/DemoFilm.zip")) {
            Collections.list(zip.entries()).forEach(e -> names.add(e.getName()));
        }
        assertEquals("[DemoFilm.vfilm, Media/, Media/sample_movie_3.m4v, Media/sample_photo_1.jpg,"
                + " HTMLs/, HTMLs/sample_html_1.html]", names.toString());
    }

    @Test
    public void zipTakesAFileUsedByTwoClipsOnce() throws Exception {
        startEditor();
        // Clip 0 now uses the same photo as another clip, so the zip holds sample_photo_1.jpg once
        // and no movie.
        FilmManager.instance.getClip(0).setValue(6, FilmManager.getRootDirectory() + "/Demo/sample_photo_1.jpg");
        AFilmExport screen = openExport("Twice", true).get();
        String status = export(screen);
        String out = FilmManager.getExportDirectory() + "/Twice";
        assertTrue(status, status.endsWith(" '" + out + "'."));
        List<String> names = new ArrayList<>();
        try (ZipFile zip = new ZipFile(out + "/DemoFilm.zip")) {
            Collections.list(zip.entries()).forEach(e -> names.add(e.getName()));
        }
        assertEquals("[DemoFilm.vfilm, Media/, Media/sample_photo_1.jpg, HTMLs/, HTMLs/sample_html_1.html]", names.toString());
    }

    @Test
    public void failedCopyShowsItsReason() throws Exception {
        startEditor();
        String out = FilmManager.getExportDirectory() + "/Fail";
        new File(out).mkdirs();
        // A plain file named Media blocks creating the Media folder, so copying the first media
        // file fails; the status names that path, and new export stays visible.
        new File(out + "/Media").createNewFile();
        AFilmExport screen = openExport("Fail", false).get();
        String status = export(screen);
        assertTrue(status, status.startsWith("Film 'DemoFilm.vfilm' " + screen.getString(R.string.film_export_failed)
                + ". " + out + "/Media/sample_movie_3.m4v"));
        assertEquals(View.VISIBLE, screen.newExportButton.getVisibility());
    }

    @Test
    public void resultComesAsNotificationWhenScreenIsGone() throws Exception {
        startEditor();
        installFileManager();
        ActivityController<AFilmExport> screen = openExport("Gone", true);
        // The array lets the lambda hand out the thread it creates, so the test can find and join
        // it.
        Thread[] worker = new Thread[1];
        ShadowPausedAsyncTask.overrideExecutor(r -> (worker[0] = new Thread(r)).start());
        screen.get().startButton.performClick();
        // The export thread is held at its first status post (the main queue's lock) while the screen goes.
        synchronized (Looper.getMainLooper().getQueue()) {
            ShadowLooper.idleMainLooper(100, MILLISECONDS);
            // Spins until the worker is blocked on the main MessageQueue's monitor, which this
            // thread holds; only then is the screen destroyed, so the export finishes with no
            // screen left.
            while (!String.valueOf(ManagementFactory.getThreadMXBean().getThreadInfo(worker[0].getId()).getLockName())
                    .startsWith("android.os.MessageQueue@")) {
                Thread.yield();
            }
            screen.pause().stop().destroy();
        }
        // Joining after the lock is released lets the worker finish; the notification with id 301
        // must then carry vfm_export_complete and open the export folder through the file-pick
        // action.
        worker[0].join();
        ShadowLooper.idleMainLooper();
        Notification n = shadowOf((NotificationManager) editor.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(301);
        assertEquals(editor.getString(R.string.vfm_export_complete), n.tickerText.toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("org.openintents.action.PICK_FILE", open.getAction());
        assertEquals(FilmManager.getExportDirectory() + "/Gone", open.getData().getPath());
    }
}
