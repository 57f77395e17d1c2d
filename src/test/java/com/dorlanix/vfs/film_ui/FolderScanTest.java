/*
 * Drives the image-folder scan screen under Robolectric. Each test opens the list editor, picks
 * its folder-scan menu entry, builds the scan screen from the intent the editor started, types a
 * folder and presses scan, then checks the OK button, the toasts and the clips added to the film
 * singleton. Before each method, start resets the screen's static check-box choices and creates a
 * fresh folder holding two images, a text file and an image in a sub-folder, so the expected
 * counts of 2 and 3 come from that layout. The film and settings singletons are not reset here, so
 * counts are compared with values read during the test.
 */
package com.dorlanix.vfs.film_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.dorlanix.vfs.utils.AppSettings;
import com.dorlanix.vfs.utils.FilmManager;
import com.dorlanix.vfs.vfm22.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The image-folder slideshow (issue 10): main menu 10, request 36. */
@RunWith(RobolectricTestRunner.class)
public class FolderScanTest {
    /**
     * The list editor built in start. openScan clicks its menu, and the first test hands the
     * scan's result back to it.
     */
    private AFilmEditor editor;
    /**
     * Set by openScan to the request that started the latest scan screen, so a test can feed that
     * screen's result code back to the editor.
     */
    private IntentForResult request;
    /**
     * A per-method folder under the film root. The nanoTime suffix keeps files and remembered
     * folders from earlier methods from mixing with this method's.
     */
    private String pics;

    @Before
    public void start() throws Exception {
        AFolderScan.recurseScan = false; // the screen's remembered choices, shared by this class's tests
        AFolderScan.excludeDuplicates = true;
        // The editor is built from a plain ACTION_MAIN intent. Idling the main looper runs any
        // work it posted during setup before the tests click its menu.
        editor = Robolectric.buildActivity(AFilmEditor.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        ShadowLooper.idleMainLooper();
        pics = FilmManager.getRootDirectory() + "/Pics" + System.nanoTime();
        new File(pics + "/sub").mkdirs();
        // Only a.jpg and b.png are images at the top level, and sub/c.jpg sits one level down. A
        // scan should give 2 without recursion and 3 with it, with notes.txt never counted.
        for (String name : new String[] {"a.jpg", "b.png", "notes.txt", "sub/c.jpg"}) {
            new File(pics + "/" + name).createNewFile();
        }
    }

    /**
     * Asserts the request code before building the scan screen, so a wrong menu wiring fails here.
     * The screen is built from the editor's own intent so it receives whatever extras the editor
     * put in.
     */
    private AFolderScan openScan() {
        shadowOf(editor).clickMenuItem(10);
        request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(36, request.requestCode);
        return Robolectric.buildActivity(AFolderScan.class, request.intent).setup().get();
    }

    private Button button(Activity scan, int id) {
        return scan.findViewById(id);
    }

    /** Types the folder and scans it; returns the OK button. */
    private Button scan(AFolderScan scan, String folder) {
        // Sets the field directly rather than going through browse. OK is returned only after the
        // scan because its label and enabled state depend on what the scan found.
        scan.folderEdit.setText(folder);
        button(scan, R.id.btn_scan).performClick();
        return button(scan, R.id.btn_ok);
    }

    @Test
    public void okAddsTheFoldersImagesAsClipsOfTheGivenLength() {
        // Read before anything is added because the film singleton keeps clips from earlier
        // methods.
        int before = FilmManager.instance.getClipCount();
        AFolderScan scan = openScan();
        assertEquals("Scan folder for images", scan.getTitle().toString());
        // This length should show as "(4 s)" in the added clips' rows in the editor.
        scan.lengthEdit.setText("4");
        Button ok = scan(scan, pics);
        // Recursion is off in start, so only a.jpg and b.png count. The button label carries that
        // count.
        assertEquals("Add 2 clips", ok.getText().toString());
        ok.performClick();
        assertEquals("Files added: 2", ShadowToast.getTextOfLatestToast());
        assertTrue(scan.isFinishing());
        // The scanned folder joins the list that getSortedList(1, 0) returns. The folders dialog
        // test later indexes that same list.
        assertTrue(AppSettings.getInstance().getSortedList(1, 0).contains(pics));

        // Robolectric does not pass a finished activity's result back on its own, so the test
        // delivers it. The editor then marks its title with "*".
        shadowOf(editor).receiveResult(request.intent, shadowOf(scan).getResultCode(), null);
        assertTrue(editor.getTitle().toString().endsWith("*"));
        ExpandableListAdapter rows = editor.getExpandableListAdapter();
        // New clips are appended, so with before = 3 the added ones are groups 3 and 4, and before
        // + 1 is the second of them.
        assertEquals(before + 2, rows.getGroupCount());
        TextView last = rows.getGroupView(before + 1, false, null, null).findViewById(R.id.tvGroup);
        assertTrue(last.getText().toString().contains("(4 s)"));
    }

    @Test
    public void noImagesFoundSaysSoAndAddsNothing() {
        // An empty sub-folder of this method's folder, so the scan finds nothing.
        new File(pics + "/empty").mkdirs();
        AFolderScan scan = openScan();
        Button ok = scan(scan, pics + "/empty");
        assertEquals("Files found: 0", ShadowToast.getTextOfLatestToast());
        // With zero files OK is disabled, so the click that follows does nothing and the screen
        // stays open.
        assertFalse(ok.isEnabled());
        ok.performClick();
        assertFalse(scan.isFinishing());
    }

    @Test
    public void subfoldersAndDuplicatesFollowTheirChecks() {
        AFolderScan scan = openScan();
        ((CheckBox) scan.findViewById(R.id.chk_recurse_scan)).setChecked(true);
        scan(scan, pics).performClick();
        assertEquals("Files added: 3", ShadowToast.getTextOfLatestToast());
        // Snapshot taken after the first add, for the two scans that follow.
        int count = FilmManager.instance.getClipCount();

        // excludeDuplicates was set true in start, so a re-scan of the same folder adds nothing.
        scan = openScan(); // duplicates excluded: the same folder adds no clip again
        scan(scan, pics).performClick();
        assertEquals(count, FilmManager.instance.getClipCount());

        scan = openScan();
        // With the check cleared, the same three files are added again: count + 3.
        scan.excludeDuplicatesCheck.setChecked(false);
        scan(scan, pics).performClick();
        assertEquals(count + 3, FilmManager.instance.getClipCount());
    }

    @Test
    public void folderIsBrowsedOrPickedFromTheFoldersList() {
        // Registers the folder so it appears in the folders dialog opened below.
        AppSettings.getInstance().addMediaFolder(pics);
        AFolderScan scan = openScan();
        button(scan, R.id.btn_browse).performClick();
        IntentForResult browse = shadowOf(scan).getNextStartedActivityForResult();
        // Browse starts a picker for result. Returning a file Uri for pics/sub fills the folder
        // field with that path.
        assertEquals(3, browse.requestCode);
        shadowOf(scan).receiveResult(browse.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(pics + "/sub"))));
        assertEquals(pics + "/sub", scan.folderEdit.getText().toString());

        button(scan, R.id.btn_folders).performClick();
        AlertDialog folders = ShadowAlertDialog.getLatestAlertDialog();
        // Clicks the entry at pics' index in the settings' sorted list, so this assumes the dialog
        // lists folders in that order. The positive button then applies the choice.
        shadowOf(folders).clickOnItem(AppSettings.getInstance().getSortedList(1, 0).indexOf(pics));
        folders.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets any update the dialog posted reach the folder field before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals(pics, scan.folderEdit.getText().toString());
    }
}
