/*
 * Checks a round trip: a film with demo clips, altered clip values and a two-track sound list is
 * saved to a file, then read into a new FilmManager and compared field by field. The save must
 * come first, and both the save and the load must report success.
 */
package com.dorlanix.vfs.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A film saved by FilmManager and loaded again, as the editor does. */
@RunWith(RobolectricTestRunner.class)
public class FilmManagerTest {

    @Test
    public void savedFilmLoadsWithClipsAndSoundTracks() {
        Context context = RuntimeEnvironment.getApplication();
        // Makes sure the root directory exists so the save has somewhere to write; the result is
        // ignored, since the directory may already exist.
        new File(FilmManager.getRootDirectory()).mkdirs();
        String path = FilmManager.getRootDirectory() + "/Trip.vfilm";
        FilmManager film = new FilmManager(context);
        film.addDemoClips();
        film.getClip(1).setIntValue(3, 4);
        film.getClip(1).setIntValue(5, 30);
        film.getClip(1).setIntValue(7, 150);
        BgTrackList sound = new BgTrackList();
        sound.addTracks(new ArrayList(Arrays.asList("/music/a.mp3", "/music/b.mp3")), false);
        sound.getTrack(0).setAttribute(2, 40);
        sound.setNonStop(false);
        film.setSoundTrack(sound);
        assertTrue(film.saveFilmTo(path, "2024-01-01", new TextHolder()));

        FilmManager loaded = new FilmManager(context);
        assertTrue(loaded.loadFilm(path, new TextHolder()));
        for (int i = 0; i < 3; i++)
            assertEquals(film.getAttribute(i), loaded.getAttribute(i));
        assertEquals(3, loaded.getClipCount());
        // Compares values 1 through 7 of all three clips, so the changes made to clip 1 must
        // survive the round trip.
        for (int i = 0; i < 3; i++)
            for (int j = 1; j <= 7; j++)
                assertEquals(film.getClip(i).getValue(j), loaded.getClip(i).getValue(j));
        BgTrackList tracks = loaded.getSoundTrack();
        assertEquals(2, tracks.getTrackCount());
        assertEquals("/music/a.mp3", tracks.getTrackName(0));
        assertEquals(40, tracks.getTrack(0).getAttributeInt(2));
        assertEquals("/music/b.mp3", tracks.getTrackName(1));
        // Attribute 2 was never set on the second track, and the test expects -1 for it after
        // loading.
        assertEquals(-1, tracks.getTrack(1).getAttributeInt(2));
        // After setNonStop(false) before saving, the test expects list attribute 1 to load as "0".
        assertEquals("0", tracks.getAttributes().get(1));
    }
}
