/*
 * Launches whatever activity the manifest lists as launcher, the way a device would, and checks
 * that a first start installs the demo film and shows it. Native graphics mode lets the window's
 * decor view draw into a real bitmap, which is saved as target/start.png while the title and clip
 * rows are printed. The asserts check that the demo folder holds the film and its three media
 * files, that the list shows three clip rows and that the title names DemoFilm.
 */
package com.dorlanix.vfs.film_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.dorlanix.vfs.utils.FilmManager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The app's start: the launcher entry of the manifest, as a device would open it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherShowsDemoFilm() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // The launch intent is resolved through the package manager, so the test follows the
        // manifest rather than naming a class.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
            Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        ShadowLooper.idleMainLooper();

        System.out.println("Title: " + activity.getTitle());
        // The cast requires the launcher activity to be AFilmEditor.
        ExpandableListAdapter rows = ((AFilmEditor) activity).getExpandableListAdapter();
        for (int i = 0; i < rows.getGroupCount(); i++) {
            View row = rows.getGroupView(i, false, null, null);
            System.out.println("Clip row: " + ((TextView) row.findViewById(com.dorlanix.vfs.vfm22.R.id.tvGroup)).getText());
        }
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor's size from the layout that setup already ran.
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        // try-with-resources closes the PNG file even when compress throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        String demo = FilmManager.getRootDirectory() + "/Demo/";
        assertTrue(new File(demo + "DemoFilm.vfilm").isFile());
        assertTrue(new File(demo + "sample_movie_3.m4v").isFile());
        assertTrue(new File(demo + "sample_photo_1.jpg").isFile());
        assertTrue(new File(demo + "sample_html_1.html").isFile());
        assertEquals(3, rows.getGroupCount());
        assertTrue(activity.getTitle().toString().contains("DemoFilm"));
    }
}
