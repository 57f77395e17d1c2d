/*
 * Tests how the film editor answers intents sent by other apps. Each test builds an intent, and
 * start checks that the manifest routes it to AFilmEditor before launching the editor. The test
 * then checks the title, the player the editor launches, or the result it finishes with. film()
 * writes a fresh film named Trip into the shared root folder, so each test works on its own copy.
 * Refused requests finish with result code 4 and a reason string in the RESULT extra, as
 * assertRefused checks.
 */
package com.dorlanix.vfs.film_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.dorlanix.vfs.utils.FilmManager;
import com.dorlanix.vfs.utils.TextHolder;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Other apps' intents to the editor: OPEN_FILM, PLAY_FILM and VIEW of vfm: URIs. */
@RunWith(RobolectricTestRunner.class)
public class CallerIntentTest {
    /**
     * Extra key of the result intent that carries the editor's textual outcome, "OK" or the
     * refusal reason.
     */
    private static final String RESULT = "com.dorlanix.vfm.intent.extra.vfm_result";

    /** Starts the activity the manifest names for the intent, as the system would. */
    private static AFilmEditor start(Intent intent) {
        // Resolving through the package manager first makes the test fail if the manifest stops
        // routing this action or URI to AFilmEditor, so intent filters are covered and not only
        // the activity code.
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(AFilmEditor.class.getName(),
            app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        AFilmEditor editor = Robolectric.buildActivity(AFilmEditor.class, intent).setup().get();
        // Idles the main looper for 100 ms so work posted during setup, such as loading the film
        // or starting the player, has run before the test inspects the activity.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return editor;
    }

    private static String film() {
        // Writes a new film named Trip under the root folder on every call and returns its path.
        return FilmOpenTest.writeFilm(FilmManager.getRootDirectory(), "Trip");
    }

    private static Intent view(String query) {
        // The query carries action and film_path, so callers must Uri.encode the path before
        // appending it.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("vfm://film?" + query));
    }

    @Test
    public void openFilmIntentOpensTheFilm() {
        AFilmEditor editor = start(new Intent("com.dorlanix.vfm.action.OPEN_FILM", Uri.fromFile(new File(film()))));
        assertFalse(editor.isFinishing());
        // The title is the file name, and three groups is what the written film shows, so both
        // prove the file was really loaded.
        assertEquals("Trip.vfilm", editor.getTitle().toString());
        assertEquals(3, editor.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void openFilmIntentTakesAFileUriWithASpace() {
        // "My films" puts a space in the path, which Uri.fromFile encodes; the check on
        // FilmMenuHelper.filmPath shows the editor turns it back into the plain path.
        String trip = FilmOpenTest.writeFilm(FilmManager.getRootDirectory() + "/My films", "Trip");
        AFilmEditor editor = start(new Intent("com.dorlanix.vfm.action.OPEN_FILM", Uri.fromFile(new File(trip))));
        assertFalse(editor.isFinishing());
        assertEquals(trip, FilmMenuHelper.filmPath);
    }

    @Test
    public void playFilmIntentPlaysTheRangeAndRepliesOk() {
        Uri film = Uri.fromFile(new File(film()));
        Intent play = new Intent("com.dorlanix.vfm.action.PLAY_FILM", film);
        // Clip indexes in the intent count from 1: start 2 and final 3 reach the player as
        // clip_index 1 and endClip 2.
        play.putExtra("com.dorlanix.vfm.intent.extra.start_clip_index", 2);
        play.putExtra("com.dorlanix.vfm.intent.extra.final_clip_index", 3);
        AFilmEditor editor = start(play);
        ShadowActivity.IntentForResult player = shadowOf(editor).peekNextStartedActivityForResult();
        assertEquals(AMediaPlayer.class.getName(), player.intent.getComponent().getClassName());
        assertEquals(1, player.intent.getIntExtra("clip_index", -1));
        assertEquals(2, AMediaPlayer.getSharedState().endClip);

        // When the player returns result code 2, the editor finishes with that same code, the film
        // URI as data, and "OK".
        shadowOf(editor).receiveResult(player.intent, 2, null);
        assertTrue(editor.isFinishing());
        assertEquals(2, shadowOf(editor).getResultCode());
        assertEquals(film, shadowOf(editor).getResultIntent().getData());
        assertEquals("OK", shadowOf(editor).getResultIntent().getStringExtra(RESULT));
    }

    @Test
    public void vfmUriOpensOrPlaysTheFilm() {
        String film = Uri.encode(film());
        AFilmEditor opened = start(view("action=open_film&film_path=" + film));
        assertEquals("Trip.vfilm", opened.getTitle().toString());
        assertNull(shadowOf(opened).peekNextStartedActivityForResult());

        // Only a start index is given here, so 3 becomes clip_index 2; the open_film request above
        // started no player at all.
        AFilmEditor played = start(view("action=play_film&film_path=" + film + "&start_clip_index=3"));
        ShadowActivity.IntentForResult player = shadowOf(played).getNextStartedActivityForResult();
        assertEquals(31, player.requestCode);
        assertEquals(2, player.intent.getIntExtra("clip_index", -1));
    }

    /**
     * A refused request must finish at once with result code 4 and the expected reason under
     * RESULT.
     */
    private static void assertRefused(Intent intent, String reason) {
        AFilmEditor editor = start(intent);
        assertTrue(editor.isFinishing());
        assertEquals(4, shadowOf(editor).getResultCode());
        assertEquals(reason, shadowOf(editor).getResultIntent().getStringExtra(RESULT));
    }

    @Test
    public void badRequestsFinishWithResultFourAndTheReason() throws Exception {
        String root = FilmManager.getRootDirectory();
        // A .vfilm file whose text is not a film gives the "Film is invalid" case; the other
        // refusals use a missing path and an unknown action value.
        File bad = new File(root + "/Bad.vfilm");
        bad.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(bad)) {
            out.write("not a film");
        }
        assertRefused(new Intent("com.dorlanix.vfm.action.OPEN_FILM", Uri.fromFile(new File(root + "/None.vfilm"))),
            "Film path doesn't exist");
        assertRefused(new Intent("com.dorlanix.vfm.action.PLAY_FILM", Uri.fromFile(bad)), "Film is invalid");
        assertRefused(view("action=erase_film&film_path=" + Uri.encode(film())), "Unknown arg 'Action'");

        // A normal start afterwards must stay open, so a refused caller leaves nothing behind that
        // closes the next launch.
        AFilmEditor next = FilmOpenTest.startEditor();
        assertFalse(next.isFinishing());
    }

    @Test
    public void aCallersFirstStartSavesTheChangedFilm() {
        File folder = new File(FilmManager.getRootDirectory());
        folder.mkdirs();   // the test writes its film with the app's own save
        // The film lives in the cache folder, and the root is then deleted, so the editor starts
        // as on a fresh install with the caller's file elsewhere.
        String trip = FilmOpenTest.writeFilm(RuntimeEnvironment.getApplication().getCacheDir() + "/inbox", "Trip");
        ListEditorTest.deleteTree(folder);   // a fresh install
        AFilmEditor editor = start(new Intent("com.dorlanix.vfm.action.OPEN_FILM", Uri.fromFile(new File(trip))));
        // After deleting the first clip and choosing menu item 2, the title has no modified mark,
        // and reloading the caller's file gives two clips headed by Clip 2, so the save went back
        // to that path.
        ListEditorTest.row(editor, 0, "Delete clip");
        shadowOf(editor).clickMenuItem(2);
        ShadowLooper.idleMainLooper();
        assertEquals("Trip.vfilm", editor.getTitle().toString());
        FilmManager saved = new FilmManager(editor);
        assertTrue(saved.loadFilm(trip, new TextHolder()));
        assertEquals("Clip 2", saved.getClip(0).getValue(1));
        assertEquals(2, saved.getClipCount());
    }
}
