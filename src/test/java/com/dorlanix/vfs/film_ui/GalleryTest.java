/*
 * Tests the gallery screen. openGallery launches the list editor from the app's launcher intent,
 * selects its gallery entry and builds the gallery from the started intent; the other helpers read
 * item views, their icon resources, and the title after a button press. The tests cover per-clip
 * icons and labels, the selection moved by the button row, the paid-feature dialogs, which screens
 * the remaining buttons start, and thumbnails delivered through GridTest.HostScanner after a film
 * is opened from the gallery's menu. openGallery and click are package-visible so
 * GalleryClipMenuTest reuses them.
 */
package com.dorlanix.vfs.film_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlanix.vfs.utils.FilmManager;
import com.dorlanix.vfs.vfm22.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaStore;

/** The gallery view (main menu 5): its items, its buttons and its thumbnails. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * Uses the package's launcher intent, so the editor starts as it would from the home screen.
     */
    static AFilmEditorGallery openGallery() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
            .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        AFilmEditor editor = Robolectric.buildActivity(AFilmEditor.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        shadowOf(editor).clickMenuItem(5);
        AFilmEditorGallery gallery = Robolectric.buildActivity(AFilmEditorGallery.class,
            shadowOf(editor).getNextStartedActivity()).setup().get();
        // Advances the looper clock by 600 ms so work the gallery delays at startup has run before
        // a test looks at it.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // an earlier method's start may have opened the last view as well
        while (shadowOf(editor).getNextStartedActivityForResult() != null) { }
        // Drains plain starts as well, so a test's first getNextStartedActivity sees only what
        // that test caused.
        while (shadowOf(editor).getNextStartedActivity() != null) { }
        return gallery;
    }

    /**
     * Asks the adapter for a fresh view with no view to recycle, so the result reflects the
     * adapter's current data without laying out the gallery.
     */
    private static View item(AFilmEditorGallery gallery, int i) {
        return ((AdapterView<?>) gallery.findViewById(R.id.idGallery)).getAdapter().getView(i, null, null);
    }

    private static int iconOf(View item) {
        // The drawable resource id the item's image was created from. Tests compare it with the
        // media-type icons.
        return shadowOf(((ImageView) item.findViewById(R.id.idGalleryImage)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Buttons are addressed by their index in gallery.buttons. After a 200 ms idle, the returned
     * title starts with "#n/.", where n is the one-based number of the selected clip.
     */
    static String click(AFilmEditorGallery gallery, int button) {
        ((View) gallery.buttons.get(button)).performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        return gallery.titleView.getText().toString();
    }

    @Test
    public void itemsShowIconsAndButtonsMoveTheSelection() {
        AFilmEditorGallery gallery = openGallery();
        // In the film the editor starts with, clip 1 is a video and clip 3 a slide.
        assertEquals(R.drawable.mt_video, iconOf(item(gallery, 0)));
        assertEquals(R.drawable.mt_slide, iconOf(item(gallery, 2)));
        assertEquals("Clip 3", ((TextView) item(gallery, 2).findViewById(R.id.idTextGalleryItem)).getText().toString());
        // The title joins the selection number, the media type, the clip's name, its length in
        // seconds and its type.
        assertEquals("#1/. (video) Clip 1 (7 s) - video", gallery.titleView.getText().toString());

        assertTrue(click(gallery, 6).startsWith("#3/."));   // last
        assertTrue(click(gallery, 1).startsWith("#1/."));   // back 3, stops at the first
        assertTrue(click(gallery, 5).startsWith("#3/."));   // forward 3, stops at the last
        assertTrue(click(gallery, 2).startsWith("#2/."));   // back 1
        assertTrue(click(gallery, 0).startsWith("#1/."));   // first
        assertTrue(click(gallery, 4).startsWith("#2/."));   // forward 1
        // play from the selected clip, then the selection moves on
        assertTrue(click(gallery, 3).startsWith("#3/."));
        // Clip 2 was selected when play was pressed, so the player gets zero-based clip_index 1.
        // The selection itself had already moved on to #3.
        Intent play = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(AMediaPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(1, play.getIntExtra("clip_index", -1));
    }

    @Test
    public void wallButtonsShowThePaidDialog() {
        AFilmEditorGallery gallery = openGallery();
        String[] features = {"Tiles view", "Scan folder for videos", "Background playlist"};
        // Button indices in the same order as the feature names above.
        int[] buttons = {8, 10, 12};
        for (int i = 0; i < 3; i++) {
            click(gallery, buttons[i]);
            ShadowAlertDialog wall = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
            assertEquals("Feature unavailable", wall.getTitle().toString());
            assertEquals(features[i] + " is in the paid version only. Open the market?", wall.getMessage().toString());
            // The wall only shows a dialog and starts nothing until one of its buttons is pressed.
            assertNull(shadowOf(gallery).getNextStartedActivity());
        }
    }

    @Test
    public void otherButtonsOpenTheirScreens() {
        AFilmEditorGallery gallery = openGallery();
        click(gallery, 9);
        // Save-as is started for a result; folder scan and settings below are plain starts.
        Intent saveAs = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(AFilmSaveNew.class.getName(), saveAs.getComponent().getClassName());
        click(gallery, 11);
        assertEquals(AFolderScan.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        click(gallery, 13);
        assertEquals(ASettings.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(shadows = GridTest.HostScanner.class)
    public void aFilmOpenedFromTheMenuGetsThumbnailsFromALateScanner() throws Exception {
        AFilmEditorGallery gallery = openGallery();
        String trip = new File(FilmMenuHelper.filmPath).getParent() + "/Trip.vfilm";
        // The copy sits beside the film it was copied from, so its clips' paths still resolve to
        // that folder's media files.
        Files.copy(Paths.get(FilmMenuHelper.filmPath), Paths.get(trip));   // the demo's clips
        // This menu entry opens the film-open screen for a result.
        shadowOf(gallery).clickMenuItem(1);
        ShadowActivity.IntentForResult request = shadowOf(gallery).getNextStartedActivityForResult();
        AFilmOpen open = Robolectric.buildActivity(AFilmOpen.class, request.intent).setup().get();
        open.editPath.setText(trip);
        open.okButton.performClick();
        // Size taken before the result is handed back, so index scans is the client of this
        // opening's scan rather than one left from openGallery.
        int scans = GridTest.HostScanner.clients.size();
        shadowOf(gallery).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(open).getResultIntent());
        // Opening the film shows a progress dialog that stays up until the thumbnails are in.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Trip.vfilm", gallery.getTitle().toString());

        // the opening's scan: the host's scanner connects 150 ms later
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        // Connection alone does not close it.
        assertTrue(progress.isShowing());
        MediaScannerConnection.MediaScannerConnectionClient scanner = GridTest.HostScanner.clients.get(scans);
        scanner.onMediaScannerConnected();
        List<String> asked = GridTest.HostScanner.asked;
        // Two of the film's clips are asked for: the video and the photo.
        assertEquals(2, asked.size());
        assertTrue(asked.get(0).endsWith("/Demo/sample_movie_3.m4v"));
        assertTrue(asked.get(1).endsWith("/Demo/sample_photo_1.jpg"));

        Bitmap thumb = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // MediaStore thumbnail requests now return this bitmap, which lets the test recognise it
        // in the item's image.
        ShadowMediaStore.setStubBitmapForThumbnails(thumb);
        scanner.onScanCompleted(asked.get(0), Uri.parse("content://media/external/video/media/7"));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // One of two answers in, so the dialog waits.
        assertTrue(progress.isShowing());
        scanner.onScanCompleted(asked.get(1), Uri.parse("content://media/external/images/media/8"));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertFalse(progress.isShowing());
        ImageView image = (ImageView) item(gallery, 0).findViewById(R.id.idGalleryImage);
        assertEquals(thumb, ((BitmapDrawable) image.getDrawable()).getBitmap());
        // Clears the remembered scan answers so later methods scan from scratch; this class has no
        // @After doing it.
        FilmManager.scannedUris.clear();
    }
}
