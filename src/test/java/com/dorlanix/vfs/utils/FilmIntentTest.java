/*
 * Checks how FilmIntent.parseUri reads a vfm URI that carries an action, a film path and an
 * optional clip range. Before each test, a film made of the demo clips is saved as Three.vfilm
 * under the film root. parse then wraps that path in a URI and returns the parsed intent, whose
 * fields the tests read.
 */
package com.dorlanix.vfs.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** FilmIntent.parseUri's rules for a vfm: URI that asks to open or play a film of 3 clips. */
@RunWith(RobolectricTestRunner.class)
public class FilmIntentTest {
    private Activity activity;
    private String film;

    @Before
    public void writeFilm() {
        activity = Robolectric.buildActivity(Activity.class).get();
        // The root is created first so that saving the film does not fail when the folder does not
        // exist yet.
        new File(FilmManager.getRootDirectory()).mkdirs();
        film = FilmManager.getRootDirectory() + "/Three.vfilm";
        FilmManager manager = new FilmManager(activity);
        manager.addDemoClips();
        assertTrue(manager.saveFilmTo(film, "", new TextHolder()));
    }

    private FilmIntent parse(String action, String path, String range) {
        FilmIntent intent = new FilmIntent();
        // Uri.encode keeps slashes and quotes in the path from breaking the query. The range is
        // appended as it is, so it must begin with "&".
        intent.parseUri(activity, Uri.parse("vfm://film?action=" + action + "&film_path=" + Uri.encode(path) + range));
        return intent;
    }

    @Test
    public void clipRangeIsOneBasedAndFallsBackOutOfRange() {
        FilmIntent intent = parse("play_film", film, "&start_clip_index=3&final_clip_index=2");
        assertTrue(intent.isSuccess());
        assertEquals(2, intent.startClip);
        assertEquals(1, intent.endClip);
        intent = parse("PLAY_FILM", film, "&start_clip_index=4&final_clip_index=9");
        assertTrue(intent.isSuccess());
        assertEquals(0, intent.startClip);
        assertEquals(-1, intent.endClip);
        intent = parse("play_film", film, "&start_clip_index=-2&final_clip_index=-3");
        assertEquals(0, intent.startClip);
        assertEquals(-1, intent.endClip);
    }

    @Test
    public void quotesAroundThePathAreStripped() {
        // A leading single quote and a trailing double quote are both removed, leaving the plain
        // path, and the film then loads with all three clips.
        FilmIntent intent = parse("open_film", "'" + film + "\"", "");
        assertTrue(intent.isSuccess());
        assertTrue(intent.openFilmAction);
        assertEquals(film, intent.filmPath);
        assertEquals(3, intent.filmReader.getClipCount());
    }

    @Test
    public void unknownActionIsRefusedAndMarkedFailed() {
        FilmIntent intent = parse("delete_film", film, "");
        assertFalse(intent.isSuccess());
        assertTrue(intent.failed);
        assertNull(intent.filmReader);
        assertEquals("Unknown arg 'Action'", intent.getMessage());
    }
}
