/*
 * Drives the film search screen with Robolectric from the film editor and checks what it lists and
 * what it hands back to the screen that opened it. Each test starts from a newly set-up editor and
 * a copy of the demo film named Trip.vfilm, so two films hold the same clips and a keyword can
 * match in both. Background tasks are sent to a paused executor, so a search stays in progress
 * after go returns and finishes only when finishSearch runs the queued tasks and drains the main
 * looper. Between those two calls a test can inspect or cancel the progress dialog. openSearch
 * keeps the request it checked, and pick uses it to deliver the search's result to the opener by
 * hand.
 */
package com.dorlanix.vfs.film_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;

import com.dorlanix.vfs.utils.FilmManager;
import com.dorlanix.vfs.vfm22.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The search screen (issue 9): main menu 13, request 70. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Installed as the async task executor in start, so tasks queue here and run only when runAll
     * is called, leaving the screen visibly mid-search until then.
     */
    private final PausedExecutorService background = new PausedExecutorService();
    private AFilmEditor editor;
    private IntentForResult request;

    @Before
    public void start() throws Exception {
        // This must come before the editor is built so that any task started from then on lands on
        // the paused executor.
        ShadowPausedAsyncTask.overrideExecutor(background);
        ASearch.query = null; // the screen's remembered state, shared by this class's tests
        ASearch.currentFilmChecked = false;
        // The idle after setup runs the work the editor posted while starting, so its title and
        // menu are ready before a test reads them.
        editor = Robolectric.buildActivity(AFilmEditor.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        ShadowLooper.idleMainLooper();
        // a second film with the demo's clips, beside the open demo film
        File trip = new File(FilmManager.getRootDirectory() + "/Trip.vfilm");
        // The old copy is deleted first because Files.copy without options throws when the target
        // already exists.
        trip.delete();
        Files.copy(new File(FilmManager.getRootDirectory() + "/Demo/DemoFilm.vfilm").toPath(), trip.toPath());
    }

    /**
     * Takes the next activity this one started for a result off the queue, or returns null when
     * none is pending, so each request can be read only once.
     */
    private IntentForResult started(Activity from) {
        return shadowOf(from).getNextStartedActivityForResult();
    }

    /**
     * The request is kept in the field so that pick can later return the search's result under the
     * same intent, and the check on code 70 confirms that the search screen is what was asked for.
     */
    private ASearch openSearch(Activity from) {
        request = started(from);
        assertEquals(70, request.requestCode);
        return Robolectric.buildActivity(ASearch.class, request.intent).setup().get();
    }

    private ASearch openSearch() {
        shadowOf(editor).clickMenuItem(13);
        return openSearch(editor);
    }

    /**
     * A null keyword keeps whatever text the field already holds, as the voice test needs. The 100
     * ms idle runs the click's posted work, such as showing the progress dialog, while the search
     * itself stays queued on the paused executor.
     */
    private void go(ASearch search, String keyword) {
        if (keyword != null) {
            search.searchInput.setText(keyword);
        }
        search.searchButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Runs every queued background task and then drains the main looper, so the results reach the
     * list and the progress dialog closes.
     */
    private void finishSearch() {
        background.runAll();
        ShadowLooper.idleMainLooper();
    }

    /** The film's row, or the row of its first match. */
    private View row(ASearch search, String film, boolean match) {
        ExpandableListAdapter rows = search.getExpandableListAdapter();
        // The first group whose label starts with the film name wins. With match set but no child
        // rows, the group row is returned instead, and null convert and parent views make the
        // adapter build a fresh view.
        for (int g = 0; g < rows.getGroupCount(); g++) {
            if (rows.getGroup(g).toString().startsWith(film)) {
                return match && rows.getChildrenCount(g) > 0 ? rows.getChildView(g, 0, false, null, null)
                    : rows.getGroupView(g, false, null, null);
            }
        }
        // Failing here turns a missing film into a clear test failure rather than a null view
        // further on.
        throw new AssertionError(film + " not listed");
    }

    @Test
    public void goSearchesFilmsInBackgroundAndGroupsMatches() {
        ASearch search = openSearch();
        assertFalse(search.searchButton.isEnabled());
        go(search, "photo");
        assertTrue(search.searchButton.isEnabled());
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("Searching", shadowOf(progress).getMessage().toString());
        finishSearch();

        assertFalse(progress.isShowing());
        assertEquals(2, search.getExpandableListAdapter().getGroupCount());
        ImageView icon = row(search, "Trip.vfilm", true).findViewById(R.id.idChildImage);
        assertEquals(R.drawable.ic_clip_image, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void currentFilmOnlySearchesTheOpenFilmAndIsRemembered() {
        ASearch search = openSearch();
        search.currentFilmCheck.performClick();
        go(search, "photo");
        finishSearch();
        ExpandableListAdapter rows = search.getExpandableListAdapter();
        assertEquals(1, rows.getGroupCount());
        String open = editor.getTitle().toString();
        assertTrue(rows.getGroup(0).toString().startsWith(open));
        assertEquals(View.GONE, row(search, open, false).findViewById(R.id.btn_open).getVisibility());
        assertTrue(openSearch().currentFilmCheck.isChecked());
    }

    /** Clicks a button of the film's row (or of its first match) and hands the result back. */
    private void pick(Activity to, ASearch search, String film, boolean match, int button) {
        row(search, film, match).findViewById(button).performClick();
        // A result button must finish the search screen. Its result intent is then given to the
        // opener under the captured request, and the idle lets the opener act on it.
        assertTrue(search.isFinishing());
        shadowOf(to).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /**
     * Opens a new search from the editor, runs it to completion and returns the screen with its
     * results listed.
     */
    private ASearch searchFor(String keyword) {
        ASearch search = openSearch();
        go(search, keyword);
        finishSearch();
        return search;
    }

    @Test
    public void resultOpensPlaysOrEditsInTheEditor() {
        String open = editor.getTitle().toString(); // the editor reopens the last film
        // The target is whichever of the two films is not open, so each pick below really switches
        // films.
        String other = open.equals("Trip.vfilm") ? "DemoFilm.vfilm" : "Trip.vfilm";
        pick(editor, searchFor("photo"), other, false, R.id.btn_open);
        assertEquals(other, editor.getTitle().toString());
        // Open only switches the film, so nothing further is started.
        assertEquals(null, started(editor));

        // Play on the open film's first match keeps that film and starts the player at clip index
        // 1, the index of that match.
        pick(editor, searchFor("photo"), open, true, R.id.btn_play);
        assertEquals(open, editor.getTitle().toString());
        Intent play = started(editor).intent;
        assertEquals(AMediaPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(1, play.getIntExtra("clip_index", -1));

        // Edit on the other film's first match switches to it and starts the clip editor on the
        // same index.
        pick(editor, searchFor("photo"), other, true, R.id.btn_edit);
        assertEquals(other, editor.getTitle().toString());
        Intent edit = started(editor).intent;
        assertEquals(AClipEdit.class.getName(), edit.getComponent().getClassName());
        assertEquals(1, edit.getIntExtra("clip_index", -1));
    }

    @Test
    public void voiceAnswerIsSearched() {
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new android.content.pm.ActivityInfo();
        recognizer.activityInfo.packageName = "speech";
        recognizer.activityInfo.name = "speech.Recognizer";
        shadowOf(editor.getPackageManager()).addResolveInfoForIntent(
            new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
        ASearch search = openSearch();
        search.findViewById(R.id.id_btn_voice).performClick();
        IntentForResult asked = started(search);
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        assertEquals(71, asked.requestCode);

        Intent answer = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
            new ArrayList<>(Arrays.asList("trip", "photo")));
        shadowOf(search).receiveResult(asked.intent, Activity.RESULT_OK, answer);
        // Item 1 is the second phrase, so "photo" lands in the field and go then searches it with
        // a null keyword.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("photo", search.searchInput.getText().toString());
        go(search, null);
        finishSearch();
        assertEquals(2, search.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void cancelStopsTheSearch() {
        ASearch search = openSearch();
        go(search, "photo");
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The dialog's positive button cancels the search. The tasks run afterwards by
        // finishSearch leave no groups, and the dialog is closed.
        progress.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        finishSearch();
        assertFalse(progress.isShowing());
        assertEquals(0, search.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void aTurnedScreenShowsItsOwnProgress() {
        shadowOf(editor).clickMenuItem(13);
        ActivityController<ASearch> screen = Robolectric.buildActivity(ASearch.class, started(editor).intent).setup();
        go(screen.get(), "photo");
        ProgressDialog first = (ProgressDialog) ShadowDialog.getLatestDialog();
        screen.recreate();
        assertFalse(first.isShowing());
        go(screen.get(), "photo");
        assertNotSame(first, ShadowDialog.getLatestDialog());
        finishSearch();
    }

    @Test
    public void fromFilmOpenTheChosenFilmGoesBackThroughIt() {
        String other = editor.getTitle().toString().equals("Trip.vfilm") ? "DemoFilm.vfilm" : "Trip.vfilm";
        shadowOf(editor).clickMenuItem(1);
        IntentForResult openRequest = started(editor);
        AFilmOpen filmOpen = Robolectric.buildActivity(AFilmOpen.class, openRequest.intent).setup().get();
        filmOpen.searchButton.performClick();
        ASearch search = openSearch(filmOpen);
        assertEquals(View.GONE, search.currentFilmCheck.getVisibility());
        go(search, "photo");
        finishSearch();
        pick(filmOpen, search, other, false, R.id.btn_open);
        assertTrue(filmOpen.isFinishing());
        shadowOf(editor).receiveResult(openRequest.intent, Activity.RESULT_OK, shadowOf(filmOpen).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals(other, editor.getTitle().toString());
    }
}
