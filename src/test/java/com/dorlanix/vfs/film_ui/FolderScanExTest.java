/*
 * Tests the folder scan screen AFolderScanEx and its per-subfolder list AFolderScanExMulti.
 * start() routes AsyncTask work to a paused executor, so background work runs only when
 * background.runAll is called. It also resets the screens' static choices, opens the editor on the
 * demo film, and builds a fresh Trips folder with loose files and the subfolders Empty, Oslo and
 * Rome. Single-film tests scan, read the OK button's summary and add clips to
 * FilmManager.instance. Multi tests tick separate films, follow request 42 into the list, and
 * generate films into the root's Auto folder.
 */
package com.dorlanix.vfs.film_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dorlanix.vfs.utils.ClipAttributes;
import com.dorlanix.vfs.utils.FileUtils;
import com.dorlanix.vfs.utils.FilmManager;
import com.dorlanix.vfs.vfm22.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The video-folder scan behind its wall and the films generated per subfolder (issue 10). */
@RunWith(RobolectricTestRunner.class)
public class FolderScanExTest {
    /**
     * Holds queued AsyncTask work until runAll, so a test can check the screen while generation is
     * still pending.
     */
    private final PausedExecutorService background = new PausedExecutorService();
    private AFilmEditor editor;
    private String trips;
    private IntentForResult request;

    @Before
    public void start() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(background);
        AFolderScanEx.separateFilm = false; // remembered choices, shared by this class's tests
        AFolderScanEx.scanImages = AFolderScanEx.scanSounds = true;
        // Clears the list screen's statics so folders and results from an earlier test do not
        // carry over.
        AFolderScanExMulti.foundFolders = null;
        AFolderScanExMulti.generationDone = false;
        editor = Robolectric.buildActivity(AFilmEditor.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        ShadowLooper.idleMainLooper();
        // The nanoTime suffix gives each test its own folder under the shared root, so files left
        // by other tests never join the scan.
        trips = FilmManager.getRootDirectory() + "/Trips" + System.nanoTime();
        new File(trips + "/Empty").mkdirs();
        new File(trips + "/Oslo").mkdirs();
        new File(trips + "/Rome").mkdirs();
        // The top level has one video, image and sound each; Empty holds only a text file, Oslo
        // one video, and Rome one of each kind.
        for (String name : new String[] {"v.mp4", "p.jpg", "s.mp3", "Empty/notes.txt", "Oslo/o.mp4", "Rome/r.mp4", "Rome/r.jpg", "Rome/r.mp3"}) {
            new File(trips + "/" + name).createNewFile();
        }
    }

    private AFolderScanEx openScan() {
        Intent intent = new Intent(editor, AFolderScanEx.class).putExtra("SCAN_FOLDER_EX", trips);
        return Robolectric.buildActivity(AFolderScanEx.class, intent).setup().get();
    }

    private Button button(Activity screen, int id) {
        return screen.findViewById(id);
    }

    /**
     * Rows are built again through getView and matched by the start of their text, so their order
     * does not matter; a missing folder fails the test.
     */
    private View row(ListAdapter rows, String folder) {
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, null);
            if (row.<TextView>findViewById(R.id.idText).getText().toString().startsWith(folder)) {
                return row;
            }
        }
        throw new AssertionError(folder + " not listed");
    }

    @Test
    public void menuShowsTheWallAndOpensNoScreen() {
        // Menu item 9 only shows a dialog mentioning "Scan folder for videos" and starts no
        // screen.
        shadowOf(editor).clickMenuItem(9);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Scan folder for videos"));
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void finishAddsVideosImagesAndSoundsToTheFilm() {
        int before = FilmManager.instance.getClipCount();
        int tracks = FilmManager.instance.getSoundTrack().getTrackCount();
        AFolderScanEx scan = openScan();
        // Videos get length 6 and images 2; three files are found, but the toast says 2 because
        // the sound becomes a new track of the soundtrack, not a clip.
        scan.videoLengthEdit.setText("6");
        scan.imageLengthEdit.setText("2");
        button(scan, R.id.btn_scan).performClick();
        assertEquals("Add 3 clips ( Video: 1 Image: 1 Audio: 1 )", button(scan, R.id.btn_ok).getText().toString());
        button(scan, R.id.btn_ok).performClick();
        assertEquals("Files added: 2", ShadowToast.getTextOfLatestToast());
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals(before + 2, FilmManager.instance.getClipCount());
        for (int i = before; i < before + 2; i++) {
            ClipAttributes clip = FilmManager.instance.getClip(i);
            assertEquals(clip.getValue(6).endsWith(".mp4") ? 6 : 2, clip.getIntValue(4));
        }
        assertEquals(tracks + 1, FilmManager.instance.getSoundTrack().getTrackCount());
    }

    @Test
    public void nothingFoundSaysSoAndChecksChooseWhatIsFound() {
        AFolderScanEx scan = openScan();
        // Empty holds only notes.txt, so nothing is found and OK is disabled; Rome with images and
        // sounds unticked finds only its video.
        scan.pathEdit.setText(trips + "/Empty");
        button(scan, R.id.btn_scan).performClick();
        assertEquals("Files found: 0", ShadowToast.getTextOfLatestToast());
        assertFalse(button(scan, R.id.btn_ok).isEnabled());

        scan.pathEdit.setText(trips + "/Rome");
        scan.scanImagesCheck.setChecked(false);
        scan.scanSoundsCheck.setChecked(false);
        button(scan, R.id.btn_scan).performClick();
        assertEquals("Add 1 clips ( Video: 1 )", button(scan, R.id.btn_ok).getText().toString());
    }

    private AFolderScanExMulti openMulti(AFolderScanEx scan) {
        scan.separateFilmCheck.setChecked(true);
        button(scan, R.id.btn_scan).performClick();
        // Idling 100 ms lets the scan screen start the list screen with request 42.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        request = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(42, request.requestCode);
        return Robolectric.buildActivity(AFolderScanExMulti.class, request.intent).setup().get();
    }

    @Test
    public void onePerSubfolderGeneratesAFilmForEachCheckedOne() throws Exception {
        int tracks = FilmManager.instance.getSoundTrack().getTrackCount();
        AFolderScanEx scan = openScan();
        AFolderScanExMulti multi = openMulti(scan);

        ListAdapter rows = multi.getListView().getAdapter();
        // Only Oslo and Rome are listed, since Empty has no media.
        assertEquals(2, rows.getCount());
        assertEquals("Rome: Add 3 clips ( Video: 1 Image: 1 Audio: 1 )", row(rows, "Rome").<TextView>findViewById(R.id.idText).getText().toString());
        row(rows, "Oslo").<CheckBox>findViewById(R.id.idCheckBox).setChecked(false);
        // OK disables both the button and the list while the work waits; runAll and idling then
        // finish it.
        multi.okButton.performClick();
        assertFalse(multi.okButton.isEnabled() || multi.getListView().isEnabled());
        background.runAll();
        ShadowLooper.idleMainLooper();

        // Films are named after the scanned folder plus the subfolder, so the unticked Oslo has
        // none, and Rome's film stores its image and sound by bare name.
        String auto = FilmManager.getRootDirectory() + "/Auto/" + new File(trips).getName();
        assertFalse(new File(auto + "_Oslo.vfilm").exists());
        String rome = new String(Files.readAllBytes(new File(auto + "_Rome.vfilm").toPath()));
        assertTrue(rome.contains("url=\"r.jpg\"") && rome.contains("<BGTrack path=\"r.mp3\"/>"));
        assertEquals(tracks, FilmManager.instance.getSoundTrack().getTrackCount()); // the open film keeps its own
        // Afterwards Rome's row shows icon_yes and Oslo's box is disabled; a second OK closes the
        // list, and its OK result closes the scan screen.
        assertEquals("Films generated: 1", multi.okButton.getText().toString());
        ImageView mark = row(rows, "Rome").findViewById(R.id.idImage);
        assertEquals(R.drawable.icon_yes, shadowOf(mark.getDrawable()).getCreatedFromResId());
        assertFalse(row(rows, "Oslo").findViewById(R.id.idCheckBox).isEnabled());
        multi.okButton.performClick();
        assertTrue(multi.isFinishing());
        shadowOf(scan).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(scan.isFinishing());
    }

    @Test
    public void aFolderGoneBeforeTheListOpensListsNoSubfolder() {
        AFolderScanEx scan = openScan();
        scan.separateFilmCheck.setChecked(true);
        button(scan, R.id.btn_scan).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListEditorTest.deleteTree(new File(trips)); // e.g. the card was taken out
        // The list opened after the folder is gone finds no subfolders, and OK stays disabled.
        Intent list = shadowOf(scan).getNextStartedActivityForResult().intent;
        AFolderScanExMulti multi = Robolectric.buildActivity(AFolderScanExMulti.class, list).setup().get();
        assertEquals(0, multi.getListView().getAdapter().getCount());
        assertFalse(multi.okButton.isEnabled());
    }

    @Test
    public void aFilmThatCannotBeWrittenIsMarkedFailed() throws Exception {
        File auto = new File(FilmManager.getRootDirectory() + "/Auto");
        FileUtils.deleteFile(auto.getPath());
        // A plain file named Auto keeps the film from being written, so the only ticked row, Oslo,
        // gets icon_err and the count stays 0.
        auto.createNewFile(); // a file where the films' folder goes
        AFolderScanExMulti multi = openMulti(openScan());
        ListAdapter rows = multi.getListView().getAdapter();
        row(rows, "Rome").<CheckBox>findViewById(R.id.idCheckBox).setChecked(false);
        multi.okButton.performClick();
        background.runAll();
        ShadowLooper.idleMainLooper();
        ImageView mark = row(rows, "Oslo").findViewById(R.id.idImage);
        assertEquals(R.drawable.icon_err, shadowOf(mark.getDrawable()).getCreatedFromResId());
        assertTrue(multi.indicatorText.getText().toString().startsWith("Processing film # Error"));
        assertEquals("Films generated: 0", multi.okButton.getText().toString());
        // Removing the file lets later tests create the Auto folder.
        auto.delete();
    }
}
