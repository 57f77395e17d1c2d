/*
 * Exercises the list editor from a launcher start: options-menu entries, the rows under each clip,
 * the context menu, the action-bar switch-view dialog, saving and save-as, paid walls, and leaving
 * with a modified film. Before each method start deletes the whole film root and replaces
 * FilmManager.instance, so the editor's launch writes a fresh three-clip film at demo. Tests then
 * compare what they did with what a separate loadFilm reads back from disk. The helpers act as a
 * user would: they select menu items by id, click child rows by label, long-press groups, and run
 * AFilmSaveNew and hand its result back by hand.
 */
package com.dorlanix.vfs.film_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dorlanix.vfs.utils.AppSettings;
import com.dorlanix.vfs.utils.FilmManager;
import com.dorlanix.vfs.utils.TextHolder;
import com.dorlanix.vfs.vfm22.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The list editor (AFilmEditor) and its menus, from the launcher on. */
@RunWith(RobolectricTestRunner.class)
public class ListEditorTest {
    private Application app;
    /**
     * Kept so the leaving tests can drive pause, stop and destroy on the same editor.
     */
    private ActivityController<AFilmEditor> controller;
    private AFilmEditor editor;
    /**
     * Path of the film the editor writes on a first start; most save checks reload it.
     */
    private String demo;

    @Before
    public void start() {
        // The app's statics outlive Robolectric's per-method application: start each method as a
        // first install (no film folder, no film in memory, the settings' defaults).
        app = RuntimeEnvironment.getApplication();
        demo = FilmManager.getRootDirectory() + "/Demo/DemoFilm.vfilm";
        // The root and everything in it, so the launch below behaves as on a first install.
        deleteTree(new File(FilmManager.getRootDirectory()));
        FilmManager.instance = new FilmManager(app);
        FilmManager.resetAll();
        // Both auto-saves start on; tests that need a save prompt or the save-as screen turn one
        // off first.
        AppSettings.getInstance().setAutoSaveModified(true);
        AppSettings.getInstance().setAutoSaveNew(true);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(AFilmEditor.class, launch).setup();
        editor = controller.get();
        // Runs work the editor posted during start before any test step.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Deletes children before the folder because File.delete does not remove a non-empty
     * directory. listFiles gives null for a plain file or a missing path, which ends the recursion
     * there.
     */
    static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }

    /** Picks an entry of the options menu the screen builds. */
    private boolean menu(int id) {
        // A fresh menu each call, built by the editor at that moment, so only entries the screen
        // currently offers can be found.
        RoboMenu options = new RoboMenu(editor);
        editor.onCreateOptionsMenu(options);
        return editor.onOptionsItemSelected(options.findItem(id));
    }

    /**
     * Joins each clip's value 1, which the assertions compare with names such as "Clip 1", in film
     * order.
     */
    private String clips() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < FilmManager.instance.getClipCount(); i++) {
            names.add(FilmManager.instance.getClip(i).getValue(1));
        }
        return String.join(",", names);
    }

    /** The rows under a clip of the list. */
    private List<String> rows(int group) {
        return rows(editor, group);
    }

    static List<String> rows(AFilmEditor editor, int group) {
        // Labels come from each child object's toString, in the order the adapter gives them.
        ExpandableListAdapter adapter = editor.getExpandableListAdapter();
        List<String> labels = new ArrayList<>();
        for (int c = 0; c < adapter.getChildrenCount(group); c++) {
            labels.add(adapter.getChild(group, c).toString());
        }
        return labels;
    }

    private void row(int group, String label) {
        row(editor, group, label);
    }

    /** Clicks the row with this label under a clip. */
    static void row(AFilmEditor editor, int group, String label) {
        // The group is expanded first, because a child of a collapsed group has no flat position
        // to click.
        ExpandableListView list = editor.getExpandableListView();
        list.expandGroup(group);
        int c = rows(editor, group).indexOf(label);
        // Fails with the missing label as its message when the row is not offered for this clip.
        assertTrue(label, c >= 0);
        long id = editor.getExpandableListAdapter().getChildId(group, c);
        // Converts the group and child index to the list's flat position, which performItemClick
        // expects.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, c));
        list.performItemClick(null, flat, id);
        ShadowLooper.idleMainLooper();
    }

    /** Long press on a clip, then the entry of its context menu. */
    private void contextEntry(int group, int entry) {
        ExpandableListView list = editor.getExpandableListView();
        // The view index is the flat position minus the first visible position, since getChildAt
        // counts only visible rows.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        list.showContextMenuForChild(list.getChildAt(flat - list.getFirstVisiblePosition()));
        // Under Robolectric the context menu shows as an alert dialog whose entries are clicked by
        // index.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
        ShadowLooper.idleMainLooper();
    }

    /** A finger's tap on the middle of a view, through the window. */
    private void tap(View view) {
        // Window coordinates, so the events reach the view through the decor view's own dispatch.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = editor.getWindow().getDecorView();
        // Down at time 0 and up at 50 ms, both at the same point, make a short press.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    private AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private String message() {
        return shadowOf(dialog()).getMessage().toString();
    }

    private void click(int button) {
        dialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private ShadowActivity.IntentForResult started() {
        return shadowOf(editor).getNextStartedActivityForResult();
    }

    /** What the clip editor does: the new film's clip gets a file, so the film is no longer blank. */
    private void givePhoto() {
        // The photo lies in the demo film's folder.
        FilmManager.instance.getClip(0).setValue(6, new File(demo).getParent() + "/sample_photo_1.jpg");
    }

    private FilmManager load(String path) {
        // A separate manager, so reading the file back does not replace the editor's film.
        FilmManager film = new FilmManager(app);
        assertTrue(film.loadFilm(path, new TextHolder()));
        return film;
    }

    /** Runs the save-as screen the editor started: types a name, presses OK, hands the result back. */
    private void saveAs(ShadowActivity.IntentForResult request, String name) {
        // Built from the editor's own request so the screen gets the film's extras.
        AFilmSaveNew screen = Robolectric.buildActivity(AFilmSaveNew.class, request.intent).setup().get();
        ((EditText) screen.findViewById(R.id.edit_flnme)).setText(name);
        screen.findViewById(R.id.btn_ok).performClick();
        // The result code and data are handed back by hand, and the idle lets the editor finish
        // saving before the checks.
        shadowOf(editor).receiveResult(request.intent, shadowOf(screen).getResultCode(),
            shadowOf(screen).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void optionsMenuHoldsAllEntriesButTheListView() {
        RoboMenu options = new RoboMenu(editor);
        editor.onCreateOptionsMenu(options);
        // Fourteen entries. Id 4, the list view, is left out because the editor already is that
        // view, and id 14 is About.
        assertEquals(14, options.size());
        assertNull(options.findItem(4));
        assertEquals("About", options.findItem(14).getTitle().toString());
    }

    @Test
    public void newFilmSavesTheModifiedFilmFirst() {
        // Deleting the third clip modifies the film. With auto-save on, the new-film entry first
        // writes the two-clip film to disk.
        row(2, "Delete clip");
        assertTrue(menu(0));
        assertEquals(2, load(demo).getClipCount());
        // The new film holds a single blank clip named "New Clip".
        assertTrue(editor.getTitle().toString().startsWith("New Film "));
        assertEquals("New Clip", clips());
        assertEquals(1, editor.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void saveAsksYesNoCancelAndTheFileLoadsBack() {
        // Auto-save off, so saving asks first.
        AppSettings.getInstance().setAutoSaveModified(false);
        row(0, "Move down");
        assertTrue(editor.getTitle().toString().endsWith("*"));
        menu(2);
        assertEquals("The film was modified. Save it?", message());
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("DemoFilm.vfilm", editor.getTitle().toString());
        FilmManager saved = load(demo);
        // Move down on the first clip swapped clips 1 and 2.
        assertEquals("Clip 2,Clip 1,Clip 3", clips());
        for (int i = 0; i < 3; i++) {
            // describeClip must match clip by clip between the film in memory and the one reloaded
            // from disk.
            assertEquals(FilmManager.instance.describeClip(i), saved.describeClip(i));
        }
    }

    @Test
    public void saveOfAFilmWithoutFileOpensSaveAs() {
        // Auto-save for new films off, so saving a film with no file starts save-as with request
        // 34. givePhoto runs first so the film is not blank.
        AppSettings.getInstance().setAutoSaveNew(false);
        menu(0);
        givePhoto();
        menu(2);
        ShadowActivity.IntentForResult request = started();
        assertEquals(34, request.requestCode);
        saveAs(request, "Mine");
        // A film that had no file is saved into the root folder.
        String mine = FilmManager.getRootDirectory() + "/Mine.vfilm";
        assertEquals("Mine.vfilm", editor.getTitle().toString());
        assertEquals("New Clip", load(mine).getClip(0).getValue(1));
    }

    @Test
    public void aboutShowsNameVersionAndCopyright() {
        menu(14);
        android.app.Dialog about = ShadowDialog.getLatestDialog();
        assertEquals("VFM v. 2.2", ((TextView) about.findViewById(R.id.text_prog)).getText().toString());
        assertEquals("© Dorlanix", ((TextView) about.findViewById(R.id.text_copyright)).getText().toString());
    }

    @Test
    public void saveAsMovesTheFilmAndTheTitleFollows() {
        menu(7);
        ShadowActivity.IntentForResult request = started();
        // Save-as of a film that already has a file uses request 35.
        assertEquals(35, request.requestCode);
        saveAs(request, "Other");
        String other = new File(demo).getParent() + "/Other.vfilm";
        // Save-as moves the file rather than copying it: the old name is gone and Other.vfilm
        // holds all three clips.
        assertFalse(new File(demo).exists());
        assertEquals(3, load(other).getClipCount());
        assertEquals("Other.vfilm", editor.getTitle().toString());
    }

    @Test
    public void paidWallsNameTheFeatureAndLeadToTheMarket() {
        String[] features = {"Tiles view", "Scan folder for videos", "Background playlist"};
        // Menu ids in the same order as the feature names.
        int[] ids = {6, 9, 11};
        for (int i = 0; i < 3; i++) {
            assertTrue(menu(ids[i]));
            assertEquals(features[i] + " is in the paid version only. Open the market?", message());
            click(AlertDialog.BUTTON_POSITIVE);
            // The positive button starts one ACTION_VIEW to the store's details page, and nothing
            // more.
            Intent market = shadowOf(editor).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, market.getAction());
            assertEquals("market://details?id=com.dorlanix.vfs.paid", market.getDataString());
            assertNull(shadowOf(editor).getNextStartedActivity());
        }
    }

    @Test
    public void undoRowIsAWallAndEmptiesTheUndoList() {
        // A duplicate first, so the undo list has an entry; the last row under clip 0 is then
        // taken as the undo row.
        row(1, "Duplicate clip");
        List<String> labels = rows(0);
        String undo = labels.get(labels.size() - 1);
        row(0, undo);
        assertEquals("Undo is in the paid version only. Open the market?", message());
        // The wall undoes nothing, since the duplicate is still there, but the undo row is gone,
        // showing the list was emptied.
        assertEquals("Clip 1,Clip 2,Clip 2,Clip 3", clips());
        assertFalse(rows(0).contains(undo));
    }

    @Test
    public void clipRowsEditTheFilmAndMarkTheTitle() {
        // Each step gives the group, the row label and the order expected after it. For example,
        // Move up on group 4 turns "…,Clip 2,Clip 2,Clip 3" into "…,Clip 2,Clip 3,Clip 2".
        String[][] steps = {
            {"0", "Insert clip", "Clip 1,New Clip,Clip 2,Clip 3"},
            {"2", "Duplicate clip", "Clip 1,New Clip,Clip 2,Clip 2,Clip 3"},
            {"4", "Move up", "Clip 1,New Clip,Clip 2,Clip 3,Clip 2"},
            {"0", "Move down", "New Clip,Clip 1,Clip 2,Clip 3,Clip 2"},
            {"0", "Delete clip", "Clip 1,Clip 2,Clip 3,Clip 2"},
        };
        for (String[] step : steps) {
            row(Integer.parseInt(step[0]), step[1]);
            assertEquals(step[2], clips());
            assertTrue(editor.getTitle().toString().endsWith("*"));
            // Saving after each step clears the "*", so every step's mark is its own.
            menu(2);
            assertEquals("DemoFilm.vfilm", editor.getTitle().toString());
        }
        // Shuffle's order varies, so only the sorted names are compared.
        row(1, "Shuffle");
        String[] shuffled = clips().split(",");
        Arrays.sort(shuffled);
        assertEquals("Clip 1,Clip 2,Clip 2,Clip 3", String.join(",", shuffled));
        assertTrue(editor.getTitle().toString().endsWith("*"));
    }

    @Test
    public void playAndEditRowsStartThePlayerAndTheClipEditor() {
        row(1, "Play from here");
        ShadowActivity.IntentForResult play = started();
        assertEquals(AMediaPlayer.class.getName(), play.intent.getComponent().getClassName());
        assertEquals(1, play.intent.getIntExtra("clip_index", -1));
        // Play from a row uses play_mode 2; Edit clip starts the clip editor with request 32 and
        // that clip's index.
        assertEquals(2, play.intent.getIntExtra("play_mode", -1));
        row(2, "Edit clip");
        ShadowActivity.IntentForResult edit = started();
        assertEquals(AClipEdit.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(32, edit.requestCode);
        assertEquals(2, edit.intent.getIntExtra("clip_index", -1));
    }

    @Test
    public void rowsThatCannotApplyAreLeftOut() {
        // The first clip has no Move up and the last no Move down; Shuffle appears with three
        // clips.
        assertFalse(rows(0).contains("Move up"));
        assertTrue(rows(0).contains("Shuffle"));
        assertFalse(rows(2).contains("Move down"));
        assertTrue(rows(2).contains("Move up"));
        // Inserts a New Clip without a file after clip 1, at index 1.
        row(0, "Insert clip");
        // a clip without a file is neither copied nor followed by a new one
        assertFalse(rows(1).contains("Insert clip"));
        assertFalse(rows(1).contains("Duplicate clip"));
        // New Clip, then Clip 3, are deleted, leaving Clip 1 and Clip 2. Shuffle is not offered
        // with two clips.
        row(1, "Delete clip");
        row(2, "Delete clip");
        assertFalse(rows(0).contains("Shuffle"));
        row(1, "Delete clip");
        row(0, "Delete clip");
        // Deleting the last clip leaves a blank New Clip rather than an empty film.
        assertEquals("New Clip", clips());
    }

    @Test
    public void clipContextMenuPlaysAndOpensSettings() {
        // Context entry 0 plays from this clip and entry 1 from clip 0, both in play_mode 2; entry
        // 2 plays this clip in play_mode 1; entry 4 opens settings.
        contextEntry(1, 0);
        ShadowActivity.IntentForResult play = started();
        assertEquals(1, play.intent.getIntExtra("clip_index", -1));
        assertEquals(2, play.intent.getIntExtra("play_mode", -1));
        contextEntry(2, 1);
        play = started();
        assertEquals(0, play.intent.getIntExtra("clip_index", -1));
        assertEquals(2, play.intent.getIntExtra("play_mode", -1));
        contextEntry(2, 2);
        play = started();
        assertEquals(2, play.intent.getIntExtra("clip_index", -1));
        assertEquals(1, play.intent.getIntExtra("play_mode", -1));
        assertEquals(AMediaPlayer.class.getName(), play.intent.getComponent().getClassName());
        contextEntry(0, 4);
        assertEquals(ASettings.class.getName(), started().intent.getComponent().getClassName());
    }

    @Test
    public void filmPropertiesAreSavedIntoTheFilm() {
        // Context entry 3 starts the film-properties screen for a result.
        contextEntry(0, 3);
        ShadowActivity.IntentForResult request = started();
        AFilmProps props = Robolectric.buildActivity(AFilmProps.class, request.intent).setup().get();
        // The film's default name fills the name field.
        assertEquals("My Virtual Film", props.editName.getText().toString());
        props.editName.setText("Trip");
        props.editDesc.setText("Summer");
        props.editAuth.setText("Me");
        props.findViewById(R.id.btn_ok).performClick();
        assertTrue(props.isFinishing());
        // The result is handed back with no data. The editor marks the film modified, and saving
        // writes the three attributes into the file.
        shadowOf(editor).receiveResult(request.intent, shadowOf(props).getResultCode(), null);
        assertTrue(editor.getTitle().toString().endsWith("*"));
        menu(2);
        FilmManager saved = load(demo);
        assertEquals("Trip|Summer|Me", saved.getAttribute(0) + "|" + saved.getAttribute(1) + "|" + saved.getAttribute(2));
    }

    @Test
    public void actionBarHomeOpensSwitchViewForTheGalleryOrTheTilesWall() {
        // The action bar's home view is found in the decor, and tapping it opens a three-item
        // switch-view dialog.
        View home = editor.getWindow().getDecorView().findViewById(android.R.id.home);
        tap(home);
        assertEquals(Arrays.asList("List view", "Gallery view", "Tiles view"),
            Arrays.asList(shadowOf(dialog()).getItems()));
        shadowOf(dialog()).clickOnItem(2);
        // Tiles view shows the wall and starts nothing. Gallery view starts the gallery and
        // finishes the editor.
        assertEquals("Tiles view is in the paid version only. Open the market?", message());
        assertNull(shadowOf(editor).getNextStartedActivity());
        tap(home);
        shadowOf(dialog()).clickOnItem(1);
        assertEquals(AFilmEditorGallery.class.getName(),
            shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void leavingWithAModifiedFilmSavesIt() {
        row(0, "Delete clip");
        // With auto-save on, going back and then destroying the editor saves the film without
        // asking, leaving Clip 2 first on disk.
        editor.onBackPressed();
        controller.pause().stop().destroy();
        assertEquals("Clip 2", load(demo).getClip(0).getValue(1));
    }

    @Test
    public void leavingAsksWhenAutoSaveIsOff() {
        AppSettings.getInstance().setAutoSaveModified(false);
        row(0, "Delete clip");
        editor.onBackPressed();
        controller.pause().stop().destroy();
        // With auto-save off, leaving shows the save prompt; its positive button writes the two
        // remaining clips.
        assertEquals("The film was modified. Save it?", message());
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, load(demo).getClipCount());
    }

    @Test
    public void savePromptCancelKeepsTheFilmAndNoDropsTheChanges() {
        AppSettings.getInstance().setAutoSaveModified(false);
        row(0, "Delete clip");
        menu(0);
        // The negative button cancels: the film and its "*" mark stay.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Clip 2,Clip 3", clips());
        assertEquals("DemoFilm.vfilm*", editor.getTitle().toString());
        menu(0);
        // The neutral button starts the new film without saving, so the file still holds three
        // clips.
        click(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("New Clip", clips());
        assertEquals(3, load(demo).getClipCount());
    }

    @Test
    public void aNewFilmIsSavedUnderADatedNameWhenAutoSaveNewIsOn() {
        menu(0);
        givePhoto();
        menu(2);
        // Auto-save for new films was left on by start, so saving starts no screen. The film is
        // written to the root under a name of digits and dashes.
        assertNull(started());
        assertTrue(editor.getTitle().toString().matches("NewFilm-[0-9-]+\\.vfilm"));
        assertTrue(new File(FilmManager.getRootDirectory(), editor.getTitle().toString()).isFile());
    }

    /** Presses "Do not save" on the save-as screen the editor started. */
    private void doNotSave() {
        ShadowActivity.IntentForResult request = started();
        AFilmSaveNew screen = Robolectric.buildActivity(AFilmSaveNew.class, request.intent).setup().get();
        screen.findViewById(R.id.btn_do_not_save).performClick();
        shadowOf(editor).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void doNotSaveLeavesTheNewFilmUnsavedAndUnmarked() {
        AppSettings.getInstance().setAutoSaveNew(false);
        menu(0);
        givePhoto();
        menu(2);
        doNotSave();
        assertFalse(editor.getTitle().toString().endsWith("*"));
        // Only the Demo folder is left in the root, so nothing was written.
        assertEquals(Arrays.asList("Demo"), Arrays.asList(new File(FilmManager.getRootDirectory()).list()));
    }

    @Test
    public void newFilmAfterDoNotSaveStillStartsANewFilm() {
        AppSettings.getInstance().setAutoSaveNew(false);
        menu(0);
        givePhoto();
        // A second new-film request on a film with a file leads to save-as. Choosing not to save
        // still starts a new film, whose clip 0 holds the blank clip's "media file path" again.
        menu(0);
        doNotSave();
        assertEquals("media file path", FilmManager.instance.getClip(0).getValue(6));
    }

    @Test
    public void saveAsWantsASavedFilmAndChecksNameAndOverwrite() {
        // A modified but unsaved film: save-as only shows a toast and starts nothing. After
        // saving, it opens.
        row(0, "Move down");
        menu(7);
        assertEquals("Save the film first.", ShadowToast.getTextOfLatestToast());
        assertNull(started());
        menu(2);
        menu(7);
        ActivityController<AFilmSaveNew> save = Robolectric.buildActivity(AFilmSaveNew.class, started().intent).setup();
        AFilmSaveNew screen = save.get();
        View ok = screen.findViewById(R.id.btn_ok);
        CheckBox overwrite = screen.findViewById(R.id.chk_overwrite);
        // OK stays disabled until a name is typed.
        assertFalse(ok.isEnabled());
        ((EditText) screen.findViewById(R.id.edit_flnme)).setText("DemoFilm");
        assertEquals(demo, ((EditText) screen.findViewById(R.id.edit_fpath)).getText().toString());
        // The name of the existing film fills the path with demo's path and shows the overwrite
        // check, ticked, with OK enabled. Unticking it disables OK.
        assertTrue(overwrite.getVisibility() == View.VISIBLE && overwrite.isChecked() && ok.isEnabled());
        overwrite.setChecked(false);
        assertFalse(ok.isEnabled());
        screen = save.recreate().get(); // turned: a new name still goes into the film's folder
        ((EditText) screen.findViewById(R.id.edit_flnme)).setText("Copy");
        assertEquals(new File(demo).getParent() + "/Copy.vfilm", ((EditText) screen.findViewById(R.id.edit_fpath)).getText().toString());
        screen.findViewById(R.id.btn_cancel).performClick();
        // Cancel returns result code 0, with no film written.
        assertEquals(0, shadowOf(screen).getResultCode());
    }

    @Test
    public void switchViewAnswersOnlyTheWindowTitle() {
        RoboMenuItem other = new RoboMenuItem(android.R.id.home);
        other.setTitle("Other.vfilm");
        // A home item whose title differs from the window title is not handled.
        assertFalse(editor.onOptionsItemSelected(other));
        row(0, "Move down");
        RoboMenuItem title = new RoboMenuItem(android.R.id.home);
        title.setTitle(editor.getTitle());
        // A home item titled with the editor's current title, here with its "*", opens switch
        // view. Picking List view starts nothing and keeps the editor open.
        assertTrue(editor.onOptionsItemSelected(title));
        shadowOf(dialog()).clickOnItem(0);
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertFalse(editor.isFinishing());
    }
}
