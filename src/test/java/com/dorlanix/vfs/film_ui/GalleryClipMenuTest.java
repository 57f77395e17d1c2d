/*
 * Checks that an edit made through the gallery's clip menu lands in the film that the list editor
 * later shows. It duplicates the second clip from the gallery, checks the gallery now holds four
 * items and a marked title, then opens the list view from the gallery and counts four groups. It
 * relies on GalleryTest.openGallery and the three-clip film that the editor starts with.
 */
package com.dorlanix.vfs.film_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AdapterView;
import android.widget.ListView;

import com.dorlanix.vfs.vfm22.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** A row of the gallery's clip menu edits the film that the list editor shows (its own class: it changes the film). */
@RunWith(RobolectricTestRunner.class)
public class GalleryClipMenuTest {

    @Test
    public void clipMenuRowActsOnTheFilmTheListShows() {
        AFilmEditorGallery gallery = GalleryTest.openGallery();
        AdapterView zg = (AdapterView) gallery.findViewById(R.id.idGallery);
        // Position 1 is the second clip, so the menu's title is "Clip 2".
        zg.performItemClick(null, 1, 1);
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Clip 2", menu.getTitle().toString());
        ListView rows = (ListView) menu.getView();
        // The duplicate row is found by its item id of 3 rather than by a fixed position, so rows
        // that are left out for this clip do not shift the lookup.
        int duplicate = 0;
        while (rows.getAdapter().getItemId(duplicate) != 3) duplicate++;
        assertEquals("Duplicate clip", rows.getAdapter().getItem(duplicate));
        rows.performItemClick(null, duplicate, 3);
        // Gives the gallery's posted refresh time to run before its adapter is counted.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // The starting three clips plus the duplicate.
        assertEquals(4, zg.getAdapter().getCount());
        assertTrue(gallery.getTitle().toString().endsWith("*"));

        GalleryTest.click(gallery, 7);   // list view
        // Builds the list editor from the intent the gallery started, so it reads the same film
        // singleton the gallery edited.
        AFilmEditor list = Robolectric.buildActivity(AFilmEditor.class,
            shadowOf(gallery).getNextStartedActivity()).setup().get();
        assertEquals(4, list.getExpandableListAdapter().getGroupCount());
    }
}
