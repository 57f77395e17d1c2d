/*
 * Tests the background-sound playlist the editor starts for request 38, after setting the film's
 * sound track to two tracks: the demo video's file and a name that does not exist. openPlaylist
 * builds a fresh editor each time, installs those tracks and builds the playlist from the editor's
 * recorded intent. Each track is a group of the expandable adapter and each action a child row
 * with a fixed id; id 99 is an undo row that names the last change. Changes are read from the
 * static playlistData, and a back press with its result forwarded checks what reaches the film and
 * its undo stack.
 */
package com.dorlanix.vfs.film_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dorlanix.vfs.utils.BgTrackList;
import com.dorlanix.vfs.utils.EditAction;
import com.dorlanix.vfs.utils.FilmManager;
import com.dorlanix.vfs.utils.MediaType;
import com.dorlanix.vfs.vfm22.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The background playlist, behind its wall in this build, started directly for request 38. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
    /**
     * Kept so a test can forward the playlist's result back to this editor.
     */
    private AFilmEditor editor;
    /**
     * Path of clip 0 as the film manager resolves it; it becomes the first track and is expected
     * back after an undo.
     */
    private String video;

    /** The film's playlist holds the demo video and a missing file. */
    private ABGPlayList openPlaylist() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
            .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        editor = Robolectric.buildActivity(AFilmEditor.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        video = FilmManager.instance.resolveClipPath(0);
        BgTrackList tracks = new BgTrackList();
        tracks.addTracks(new ArrayList<>(Arrays.asList(video, "missing.mp3")), false);
        FilmManager.instance.setSoundTrack(tracks);
        // Only records the start; the playlist activity is then built from that recorded intent.
        editor.startActivityForResult(new Intent(editor, ABGPlayList.class), 38);
        return Robolectric.buildActivity(ABGPlayList.class,
            shadowOf(editor).getNextStartedActivityForResult().intent).setup().get();
    }

    private static String rows(ExpandableListAdapter tracks, int group) {
        StringBuilder ids = new StringBuilder();
        // Joins one group's child ids with spaces, e.g. "0 1 4 5 7"; ids name row kinds, so a row
        // that does not apply leaves a gap.
        for (int c = 0; c < tracks.getChildrenCount(group); c++) ids.append(tracks.getChildId(group, c)).append(' ');
        return ids.toString().trim();
    }

    /** Taps the row with this id under the first track. */
    private static void tapRow(ABGPlayList list, long id) {
        ExpandableListView view = list.getExpandableListView();
        view.expandGroup(0);
        // After expanding group 0 the header is flat position 0 and its children follow, so the
        // child found at c is clicked at 1 + c.
        int c = 0;
        while (list.getExpandableListAdapter().getChildId(0, c) != id) c++;
        view.performItemClick(null, 1 + c, id);
    }

    private static String undoRow(ABGPlayList list) {
        ExpandableListAdapter tracks = list.getExpandableListAdapter();
        int last = tracks.getChildrenCount(0) - 1;
        // Only a last row with id 99 is the undo row; null means there is nothing to undo.
        return tracks.getChildId(0, last) == 99 ? tracks.getChild(0, last).toString() : null;
    }

    @Test
    public void tracksShowTheirFileVolumeAndTheRowsThatApply() {
        ExpandableListAdapter tracks = openPlaylist().getExpandableListAdapter();
        assertEquals(2, tracks.getGroupCount());
        View first = tracks.getGroupView(0, false, null, null);
        assertEquals(video, ((TextView) first.findViewById(R.id.idTrackText)).getText().toString());
        assertEquals("Volume = 'Do not change'", ((TextView) first.findViewById(R.id.idTrackVolume)).getText().toString());
        // browse, media store, insert, clone, delete, (no move up), move down, volume
        assertEquals("0 1 2 3 4 6 7", rows(tracks, 0));
        // a missing file: no insert or clone; the last track: no move down
        assertEquals("0 1 4 5 7", rows(tracks, 1));
    }

    @Test
    public void eachChangeIsUndoneOnceByItsNamedRow() {
        ABGPlayList list = openPlaylist();
        // A copy taken before any change, compared by equals after each change and each undo.
        BgTrackList before = new BgTrackList(ABGPlayList.playlistData);
        // Row ids for clone, delete and move down, as listed in the first test.
        long[] changes = {3, 4, 6};
        String[] names = {"Undo duplicate track", "Undo delete track", "Undo track down"};
        for (int i = 0; i < changes.length; i++) {
            tapRow(list, changes[i]);
            assertNotEquals(before, ABGPlayList.playlistData);
            assertEquals(names[i], undoRow(list));
            tapRow(list, 99);
            assertEquals(before, ABGPlayList.playlistData);
            // After one undo the undo row is gone, so a change can be undone only once.
            assertEquals(null, undoRow(list));
        }

        // the volume row asks for a volume in a dialog
        tapRow(list, 7);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.btn_50p_volume).performClick();
        // The 50 % button then OK sets the first track's volume and leaves an undo row for it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        View first = list.getExpandableListAdapter().getGroupView(0, false, null, null);
        assertEquals("Volume = 50 %", ((TextView) first.findViewById(R.id.idTrackVolume)).getText().toString());
        assertEquals("Undo track volume", undoRow(list));

        // browsing picks a file for the track
        tapRow(list, 0);
        Intent picker = shadowOf(list).getNextStartedActivityForResult().intent;
        // -1 is RESULT_OK; the picked file replaces the first track's file, and undo brings the
        // video's path back.
        shadowOf(list).receiveResult(picker, -1, new Intent().setData(Uri.fromFile(new File("/sdcard/Music/song.mp3"))));
        assertTrue(ABGPlayList.playlistData.getTrackName(0).endsWith("song.mp3"));
        assertEquals("Undo track file", undoRow(list));
        tapRow(list, 99);
        assertEquals(video, ABGPlayList.playlistData.getTrackName(0));
    }

    @Test
    public void mediaChecksAndNonStopSetWhenTheSoundPlays() {
        ABGPlayList list = openPlaylist();
        TextView enablers = (TextView) list.findViewById(R.id.btn_enablers);
        assertEquals("Background sound: I+ S+ V- A-", enablers.getText().toString());
        list.findViewById(R.id.chk_enable4video).performClick();
        list.findViewById(R.id.chk_enable4image).performClick();
        assertEquals("Background sound: I- S+ V+ A-", enablers.getText().toString());
        assertEquals(true, ABGPlayList.playlistData.isMediaEnabled(MediaType._media_type_video));
        CheckBox nonStop = (CheckBox) list.findViewById(R.id.chk_non_stop);
        // Non-stop starts checked, and one click clears it in playlistData.
        assertEquals(true, nonStop.isChecked());
        nonStop.performClick();
        assertFalse(ABGPlayList.playlistData.isNonStop());
    }

    @Test
    public void backHandsTheChangedPlaylistToTheFilm() {
        ABGPlayList list = openPlaylist();
        EditAction lastUndo = FilmManager.undoStack.peek();
        list.onBackPressed();
        // The editor gets the playlist's own result code by hand; an unchanged list leaves the
        // same undo entry on top.
        shadowOf(editor).receiveResult(new Intent(editor, ABGPlayList.class), shadowOf(list).getResultCode(), null);
        assertSame(lastUndo, FilmManager.undoStack.peek());   // unchanged: nothing to undo

        list = openPlaylist();
        // This time non-stop is cleared before going back.
        list.findViewById(R.id.chk_non_stop).performClick();
        list.onBackPressed();
        shadowOf(editor).receiveResult(new Intent(editor, ABGPlayList.class), shadowOf(list).getResultCode(), null);
        // The film's track now has non-stop off, an undo entry is added, and a toast counts the
        // one missing file as an invalid track.
        assertFalse(FilmManager.instance.getSoundTrack().isNonStop());
        assertEquals("Undo background sound", FilmManager.undoStack.getTopLabel(editor));
        assertEquals("BG Sound: 1 invalid track(s).", ShadowToast.getTextOfLatestToast());
    }
}
