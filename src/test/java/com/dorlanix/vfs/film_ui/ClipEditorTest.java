/*
 * Tests the clip editor AClipEdit as it is reached from the list editor. openEditor starts
 * AFilmEditor on the demo film, taps a clip's edit row and builds AClipEdit from the intent
 * started with request 32. Tests type into the form, press its buttons, and answer pickers and
 * voice requests with receiveResult. They then read the changes back from FilmManager.instance and
 * the static AClipEdit.filePath. backToList hands the editor's result to the list, so effects on
 * the list side, such as the modified mark and the undo stack, can be checked. Because these
 * statics outlive each screen, some tests clear FilmManager.undoStack before acting.
 */
package com.dorlanix.vfs.film_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.TextView;

import com.dorlanix.vfs.utils.FilmManager;
import com.dorlanix.vfs.vfm22.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The clip editor, opened from a clip's "edit" row of the list editor (request 32). */
@RunWith(RobolectricTestRunner.class)
public class ClipEditorTest {

    /**
     * The list editor that launched the clip editor; backToList delivers the clip editor's result
     * to it.
     */
    private AFilmEditor list;
    /**
     * The intent that opened the clip editor, kept so a test can rebuild AClipEdit or match it in
     * receiveResult.
     */
    private Intent editIntent;

    /** Starts the app and taps the "edit" row (id 1) under clip {@code clip}. */
    private AClipEdit openEditor(int clip) {
        // ACTION_MAIN opens the demo film, and idling the looper lets its loading finish before
        // the row is clicked.
        list = Robolectric.buildActivity(AFilmEditor.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        ShadowLooper.idleMainLooper();
        // Group clip, child 1 is the edit row, and it must start the clip editor with request code
        // 32.
        list.onChildClick(list.getExpandableListView(), null, clip, 1, 1);
        IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(32, edit.requestCode);
        editIntent = edit.intent;
        // setup runs through create, start and resume, so the form is already filled when a test
        // reads it.
        return Robolectric.buildActivity(AClipEdit.class, edit.intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** Makes another app answer {@code action}, as an installed app would. */
    static void answer(String action) {
        // Registers a handler for the action with the shadow package manager, so lookups for it
        // succeed as if another app were installed.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "other.app";
        info.activityInfo.name = "other.app.Answer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
            .addResolveInfoForIntent(new Intent(action), info);
    }

    private void backToList(AClipEdit e) {
        // Feeds the clip editor's result code and intent to the list, as if the clip editor had
        // just closed.
        shadowOf(list).receiveResult(editIntent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
    }

    @Test
    public void showsClipAndMovesKeepingTypedText() {
        // Index 1 is the second clip; titles count clips from 1, which gives "Edit clip 2".
        AClipEdit e = openEditor(1);
        assertEquals("DemoFilm.vfilm - Edit clip 2", e.getTitle().toString());
        assertEquals("Clip 2", text(e, R.id.edit_name));
        assertEquals("image", text(e, R.id.edit_desc));
        assertEquals("sample_photo_1.jpg", text(e, R.id.edit_path));
        assertEquals("0", text(e, R.id.edit_start));
        assertEquals("7", text(e, R.id.edit_length));

        // The assertion after prevButton shows the name typed for clip 2 is kept when moving to
        // clip 3 and back.
        type(e, R.id.edit_name, "Beach");
        e.nextButton.performClick();
        assertEquals("DemoFilm.vfilm - Edit clip 3", e.getTitle().toString());
        assertEquals("Clip 3", text(e, R.id.edit_name));
        // Clip 3 is the demo film's last clip, so next is disabled there.
        assertFalse(e.nextButton.isEnabled());
        e.prevButton.performClick();
        assertEquals("Beach", text(e, R.id.edit_name));
    }

    @Test
    public void restoredInANewProcessWithoutItsClipItCloses() {
        AClipEdit e = openEditor(2);
        // Saves state, replaces FilmManager.instance with a new, unloaded manager as a fresh
        // process would have, and recreates from the Bundle; with no clip to show, the editor must
        // finish.
        Bundle saved = new Bundle();
        e.onSaveInstanceState(saved);
        FilmManager.instance = new FilmManager(RuntimeEnvironment.getApplication()); // as the app starts
        e = Robolectric.buildActivity(AClipEdit.class, editIntent).setup(saved).get();
        assertTrue(e.isFinishing());
    }

    @Test
    public void typedPathSetsIconAndIsSearchedInMediaFolders() {
        AClipEdit e = openEditor(1);
        // a bare name found only in a known media folder (the demo folder)
        type(e, R.id.edit_path, "sample_movie_3.m4v");
        // filePath holds the resolved full path; a video clip shows the volume button, hides zoom,
        // and uses the video icon.
        assertEquals(FilmManager.getRootDirectory() + "/Demo/sample_movie_3.m4v", AClipEdit.filePath);
        assertEquals(View.VISIBLE, e.volumeButton.getVisibility());
        assertEquals(View.GONE, e.zoomButton.getVisibility());
        assertEquals(R.drawable.mt_video, shadowOf(e.previewImage.getDrawable()).getCreatedFromResId());

        // A name found in no folder clears filePath to "", hides volume and shows the mt_none
        // icon.
        type(e, R.id.edit_path, "nowhere.m4v");
        assertEquals("", AClipEdit.filePath);
        assertEquals(View.GONE, e.volumeButton.getVisibility());
        assertEquals(R.drawable.mt_none, shadowOf(e.previewImage.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void volumeAndZoomDialogsStoreTheClipValues() {
        AClipEdit e = openEditor(0);
        // Picks 30 % in the volume dialog and confirms; idling runs the posted update of the
        // button text.
        e.volumeButton.performClick();
        AlertDialog volume = ShadowAlertDialog.getLatestAlertDialog();
        volume.findViewById(R.id.btn_30p_volume).performClick();
        volume.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Volume = 30 %", e.volumeButton.getText().toString());

        // Clip 1 offers an automatic zoom button that fills 100; 150 is then typed over it.
        e.nextButton.performClick();
        e.zoomButton.performClick();
        AlertDialog zoom = ShadowAlertDialog.getLatestAlertDialog();
        zoom.findViewById(R.id.btn_automatic).performClick();
        assertEquals("100", ((TextView) zoom.findViewById(R.id.edit_zoom)).getText().toString());
        ((TextView) zoom.findViewById(R.id.edit_zoom)).setText("150");
        zoom.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Initial zoom = 150 %", e.zoomButton.getText().toString());
        // OK stores the form, and the checks read volume from value 5 of clip 0 and zoom from
        // value 7 of clip 1.
        e.okButton.performClick();

        assertEquals("30", FilmManager.instance.getClip(0).getValue(5));
        assertEquals("150", FilmManager.instance.getClip(1).getValue(7));
    }

    @Test
    public void webPageZoomHasNoAutomatic() {
        // For clip 2 the automatic button is hidden and the field starts at 100; confirming it
        // unchanged still sets the button text.
        AClipEdit e = openEditor(2);
        e.zoomButton.performClick();
        AlertDialog zoom = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, zoom.findViewById(R.id.btn_automatic).getVisibility());
        assertEquals("100", ((TextView) zoom.findViewById(R.id.edit_zoom)).getText().toString());
        zoom.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Initial zoom = 100 %", e.zoomButton.getText().toString());
    }

    @Test
    public void browseAndMediaPickersFillThePath() throws Exception {
        // Without a handler for the file-pick action, the browse button would have nothing to
        // start.
        answer("org.openintents.action.PICK_FILE");
        AClipEdit e = openEditor(0);
        // An empty sea.jpg in a Trip folder is the file the picker returns.
        File dir = new File(FilmManager.getRootDirectory(), "Trip");
        dir.mkdirs();
        File pick = new File(dir, "sea.jpg");
        pick.createNewFile();

        e.browseButton.performClick();
        IntentForResult fm = shadowOf(e).getNextStartedActivityForResult();
        assertEquals("org.openintents.action.PICK_FILE", fm.intent.getAction());
        // RESULT_OK with a file URI sets filePath to that file's path.
        shadowOf(e).receiveResult(fm.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pick)));
        assertEquals(pick.getPath(), AClipEdit.filePath);

        e.findViewById(R.id.btn_ms_video).performClick();
        IntentForResult video = shadowOf(e).getNextStartedActivityForResult();
        assertEquals(101, video.requestCode);
        assertEquals("video/*", video.intent.getType());
        File movie = new File(FilmManager.getRootDirectory(), "Demo/sample_movie_3.m4v");
        shadowOf(e).receiveResult(video.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(movie)));
        assertEquals("sample_movie_3.m4v", text(e, R.id.edit_path));
        assertEquals(movie.getPath(), AClipEdit.filePath);
    }

    @Test
    public void aPickedMediaItemThatIsGoneLeavesTheEditorOpen() {
        AClipEdit e = openEditor(0);
        e.findViewById(R.id.btn_ms_video).performClick();
        IntentForResult video = shadowOf(e).getNextStartedActivityForResult();
        shadowOf(e).receiveResult(video.intent, Activity.RESULT_OK,
            new Intent().setData(Uri.parse("content://media/external/video/media/99")));
        assertFalse(e.isFinishing());
        assertEquals("", AClipEdit.filePath);
    }

    @Test
    public void foldersListMetFoldersAndFillThePath() throws Exception {
        AClipEdit e = openEditor(0);
        File dir = new File(FilmManager.getRootDirectory(), "Typed");
        dir.mkdirs();
        new File(dir, "a.jpg").createNewFile();
        // a typed path in a new folder is recorded when the clip is saved
        type(e, R.id.edit_path, dir + "/a.jpg");
        // Moving on saves clip 0 and so records the Typed folder; the folders dialog then lists
        // the demo folder first, then this one.
        e.nextButton.performClick();

        e.findViewById(R.id.btn_folders).performClick();
        AlertDialog folders = ShadowAlertDialog.getLatestAlertDialog();
        ArrayList<String> items = new ArrayList<>();
        for (int i = 0; i < folders.getListView().getCount(); i++) {
            items.add(folders.getListView().getItemAtPosition(i).toString());
        }
        assertEquals(Arrays.asList(FilmManager.getRootDirectory() + "/Demo", dir.getPath()), items);
        // Choosing item 1 and confirming puts that folder's path into the path field.
        shadowOf(folders).clickOnItem(1);
        folders.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(dir.getPath(), text(e, R.id.edit_path));
    }

    @Test
    public void voiceAnswersFillNameAndDescription() {
        // The speech recognizer must resolve for the voice buttons to start it, here with request
        // 71.
        answer(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        AClipEdit e = openEditor(0);
        e.nameVoiceButton.performClick();
        IntentForResult ask = shadowOf(e).getNextStartedActivityForResult();
        assertEquals(71, ask.requestCode);
        // A single answer is used directly as the name.
        shadowOf(e).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
            .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("Beach"))));
        assertEquals("Beach", text(e, R.id.edit_name));

        // several answers: the user picks one from a list
        e.descVoiceButton.performClick();
        ask = shadowOf(e).getNextStartedActivityForResult();
        shadowOf(e).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
            .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("sea", "see"))));
        // Picking item 1 gives "see", and the name still reads "Beach", so the answer went only to
        // the description.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("see", text(e, R.id.edit_desc));
        assertEquals("Beach", text(e, R.id.edit_name));
    }

    @Test
    public void playSavesAndPlaysTheClipAlone() {
        AClipEdit e = openEditor(2);
        type(e, R.id.edit_name, "Web");
        // Play stores the form before starting the player, so clip 2's value 1 is already "Web";
        // the player gets clip_index 2 and play_mode 1.
        e.playButton.performClick();
        Intent play = shadowOf(e).getNextStartedActivity();
        assertEquals(AMediaPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(2, play.getIntExtra("clip_index", -1));
        assertEquals(1, play.getIntExtra("play_mode", -1));
        assertEquals("Web", FilmManager.instance.getClip(2).getValue(1));
    }

    @Test
    public void okMarksTheFilmModifiedAndCloseDropsTheUndoEntry() {
        AClipEdit e = openEditor(0);
        // Empties the shared undo stack so only entries made by this test count.
        FilmManager.undoStack.clear();
        type(e, R.id.edit_name, "Intro");
        // OK finishes the editor; once the list gets the result, the film is modified, the title
        // gains "*" and the undo stack holds an entry.
        e.okButton.performClick();
        assertTrue(e.isFinishing());
        backToList(e);
        assertEquals("Intro", FilmManager.instance.getClip(0).getValue(1));
        assertTrue(FilmManager.instance.isModified());
        assertEquals("DemoFilm.vfilm*", list.getTitle().toString());
        assertFalse(FilmManager.undoStack.isEmpty());
        FilmManager.undoStack.clear();

        // Rebuilt from the same intent; moving to the next clip pushes an undo entry, and closing
        // through menu item 0 then leaves the stack empty.
        e = Robolectric.buildActivity(AClipEdit.class, editIntent).setup().get();
        type(e, R.id.edit_name, "Opening");
        e.nextButton.performClick();
        assertFalse(FilmManager.undoStack.isEmpty());
        RoboMenu menu = new RoboMenu(e);
        e.onCreateOptionsMenu(menu);
        e.onOptionsItemSelected(menu.getItem(0));
        assertTrue(e.isFinishing());
        backToList(e);
        assertTrue(FilmManager.undoStack.isEmpty());
    }
}
