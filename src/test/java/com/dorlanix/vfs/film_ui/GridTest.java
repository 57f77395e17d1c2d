/*
 * Tests the tiles screen started directly, past the wall the menu shows, and the thumbnail path
 * through the media scanner. HostScanner replaces MediaScannerConnection: connecting only records
 * the client, and scanning only records the path. The test then plays the host by calling
 * onMediaScannerConnected and onScanCompleted itself, which lets it check which files are asked
 * for, that the progress dialog waits for every answer, and that answers kept in
 * FilmManager.scannedUris carry over to a later scan. forgetScans clears these static lists after
 * every method, since they outlive each test.
 */
package com.dorlanix.vfs.film_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlanix.vfs.utils.AppSettings;
import com.dorlanix.vfs.utils.FilmManager;
import com.dorlanix.vfs.vfm22.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.util.ReflectionHelpers;

/** The tiles view (behind its wall in this build), started directly, and its thumbnails. */
@RunWith(RobolectricTestRunner.class)
public class GridTest {

    /** The host's media scanner: it connects only when the test calls back, and keeps the files asked for. */
    @Implements(MediaScannerConnection.class)
    public static class HostScanner {
        /**
         * One entry per connect call, in call order, so index 0 is the method's first scan and
         * index 1 its second.
         */
        static final List<MediaScannerConnection.MediaScannerConnectionClient> clients = new ArrayList<>();
        static final List<String> asked = new ArrayList<>();
        /**
         * The shadowed connection; connect reads its private mClient field to get the callback the
         * code under test passed in.
         */
        @RealObject MediaScannerConnection real;

        @Implementation
        protected void connect() {
            // Records the callback instead of binding to a service, so nothing happens until the
            // test calls the client.
            clients.add(ReflectionHelpers.getField(real, "mClient"));
        }

        @Implementation
        protected void scanFile(String path, String mimeType) {
            // Records the path and never answers; answers come only from the test's
            // onScanCompleted calls.
            asked.add(path);
        }

        /**
         * Left empty so disconnecting leaves the recorded lists as they are.
         */
        @Implementation
        protected void disconnect() {
        }
    }

    @After
    public void forgetScans() {
        HostScanner.clients.clear();
        HostScanner.asked.clear();
        // Also cleared because a scanned answer kept there would stop a later method's scan from
        // asking for that file.
        FilmManager.scannedUris.clear();
    }

    /**
     * The editor is built only for its start, which prepares the film. The grid is then built with
     * no intent, and 600 ms of idle lets its delayed startup work run.
     */
    private static GridView openGrid() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
            .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Robolectric.buildActivity(AFilmEditor.class, launch).setup();
        ShadowLooper.idleMainLooper();
        AFilmEditorGrid grid = Robolectric.buildActivity(AFilmEditorGrid.class).setup().get();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        return (GridView) grid.findViewById(R.id.grid_layout);
    }

    private static ImageView tileImage(GridView tiles, int i) {
        // getChildAt counts laid-out children, which equals the adapter position only while the
        // grid shows from its first tile.
        return (ImageView) tiles.getChildAt(i).findViewById(R.id.idGridImage);
    }

    @Test
    public void tilesTakeTheThumbnailSizeAndATapOpensTheClipMenu() {
        // the largest of the five sizes, in the preferences the settings read (kept across methods)
        ReflectionHelpers.<SharedPreferences>getField(AppSettings.getInstance(), "prefs").edit()
            .putInt("GridThumbnailSize", 4).commit();
        // openGrid runs after the preference is written, so the grid sizes its tiles from the new
        // value.
        GridView tiles = openGrid();
        assertEquals(3, tiles.getAdapter().getCount());
        // Thumbnail size 4 should give an image of 512 by 488.
        assertEquals(512, tileImage(tiles, 0).getLayoutParams().width);
        assertEquals(488, tileImage(tiles, 0).getLayoutParams().height);
        assertEquals("Clip 1 (7 s) - video",
            ((TextView) tiles.getChildAt(0).findViewById(R.id.idGridText)).getText().toString());

        // Tapping the first tile opens its clip menu, titled with the clip's name, whose first row
        // is "Play from here".
        tiles.performItemClick(tiles.getChildAt(0), 0, 0);
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Clip 1", menu.getTitle().toString());
        assertEquals("Play from here", ((android.widget.ListView) menu.getView()).getAdapter().getItem(0));
    }

    @Test
    @Config(shadows = HostScanner.class)
    public void thumbnailsComeBackFromTheMediaScanner() {
        GridView tiles = openGrid();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Before any answer, the progress dialog is up and the tile shows the video type icon.
        assertTrue(progress.isShowing());
        assertEquals(R.drawable.mt_video, shadowOf(tileImage(tiles, 0).getDrawable()).getCreatedFromResId());

        // the host connects: the video and the image are asked for, the web page is not
        HostScanner.clients.get(0).onMediaScannerConnected();
        // Two of the three clips are asked for, the video first.
        assertEquals(2, HostScanner.asked.size());
        assertTrue(HostScanner.asked.get(0).endsWith("/Demo/sample_movie_3.m4v"));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // Connection and requests alone do not close the dialog.
        assertTrue(progress.isShowing());

        Bitmap thumb = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ShadowMediaStore.setStubBitmapForThumbnails(thumb);
        HostScanner.clients.get(0).onScanCompleted(HostScanner.asked.get(0), Uri.parse("content://media/external/video/media/7"));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // One answer of two: still waiting.
        assertTrue(progress.isShowing());
        HostScanner.clients.get(0).onScanCompleted(HostScanner.asked.get(1), Uri.parse("content://media/external/images/media/8"));
        // A longer idle so the thumbnail for the second answer is loaded before the checks.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);

        assertFalse(progress.isShowing());
        assertEquals(thumb, ((BitmapDrawable) tileImage(tiles, 0).getDrawable()).getBitmap());
        // The first connection served the whole film; no further connect happened.
        assertEquals(1, HostScanner.clients.size());   // no new scan
    }

    @Test
    @Config(shadows = HostScanner.class)
    public void aScanAsksOnlyForFilesWithoutAThumbnailAndWaitsForThem() {
        // a first scan that got only the video's answer
        openGrid();
        // Answers only the video, so the scan is left unfinished with one answer remembered.
        HostScanner.clients.get(0).onMediaScannerConnected();
        HostScanner.clients.get(0).onScanCompleted(HostScanner.asked.get(0), Uri.parse("content://media/external/video/media/7"));
        // Cleared so the second scan's requests can be counted on their own.
        HostScanner.asked.clear();

        // A second grid over the same film starts a second scan, client index 1.
        GridView tiles = openGrid();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        HostScanner.clients.get(1).onMediaScannerConnected();
        // The video's earlier answer is reused, so only the photo is asked for.
        assertEquals(1, HostScanner.asked.size());
        assertTrue(HostScanner.asked.get(0).endsWith("/Demo/sample_photo_1.jpg"));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // The dialog still waits for the photo's answer.
        assertTrue(progress.isShowing());
        Bitmap thumb = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ShadowMediaStore.setStubBitmapForThumbnails(thumb);
        HostScanner.clients.get(1).onScanCompleted(HostScanner.asked.get(0), Uri.parse("content://media/external/images/media/8"));
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertFalse(progress.isShowing());
        // Tile 1 is the photo clip, whose thumbnail comes from this answer.
        assertEquals(thumb, ((BitmapDrawable) tileImage(tiles, 1).getDrawable()).getBitmap());
    }
}
