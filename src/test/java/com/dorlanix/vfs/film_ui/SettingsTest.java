/*
 * Checks the settings screen against AppSettings and against the screens that read each setting.
 * freshInstall clears the settings singleton and the film manager and reruns the application's
 * onCreate, so every test starts from the defaults. The helpers reach each screen the way the app
 * does. mainMenu drives the editor's options menu through a RoboMenu, settings opens ASettings
 * from menu item 12, and play and editor open the player and the clip editor through child-row
 * clicks. ASettings stores a change as soon as a control changes, so a test can flip a setting and
 * then open the player or editor again to see its effect.
 */
package com.dorlanix.vfs.film_ui;

import static com.dorlanix.vfs.film_ui.ClipEditorTest.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorlanix.vfs.utils.AppSettings;
import com.dorlanix.vfs.utils.FilmManager;
import com.dorlanix.vfs.utils.TextHolder;
import com.dorlanix.vfs.vfm22.R;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The settings screen (main menu 12, request 39) and the jobs that read each setting. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The order matches stored(), so index i in both arrays means the same setting. A new checkbox
     * needs its getter at the same position there.
     */
    private static final int[] CHECKS = {R.id.chk_file_open, R.id.chk_last_view, R.id.chk_file_save_mod,
        R.id.chk_file_save_new, R.id.chk_status_line, R.id.chk_clip_volume, R.id.chk_media_ctrl,
        R.id.chk_film_non_stop, R.id.chk_full_screen, R.id.chk_animated_gifs};

    /**
     * Each call builds a newly launched editor and runs its pending main-looper work, so calling
     * it again acts as an app restart that reads the current settings.
     */
    private static AFilmEditor start() {
        AFilmEditor list = Robolectric.buildActivity(AFilmEditor.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        ShadowLooper.idleMainLooper();
        return list;
    }

    /**
     * A RoboMenu lets the test fill the options menu and select an item by id without showing any
     * menu.
     */
    private static void mainMenu(Activity list, int id) {
        RoboMenu menu = new RoboMenu(list);
        list.onCreateOptionsMenu(menu);
        list.onOptionsItemSelected(menu.findItem(id));
    }

    /** Opens the settings screen as the main menu does. */
    private static ASettings settings(Activity list) {
        mainMenu(list, 12);
        IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        // Code 39 confirms that the menu started the settings screen.
        assertEquals(39, open.requestCode);
        return Robolectric.buildActivity(ASettings.class, open.intent).setup().get();
    }

    /** Plays clip {@code clip} through its "play from here" row (id 0) and returns the player. */
    private static AMediaPlayer play(AFilmEditor list, int clip) {
        // The group is the clip index, and child position and id 0 select the play row. Code 31
        // confirms the player was asked for.
        list.onChildClick(list.getExpandableListView(), null, clip, 0, 0);
        IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(31, open.requestCode);
        AMediaPlayer player = Robolectric.buildActivity(AMediaPlayer.class, open.intent).setup().get();
        ShadowLooper.idleMainLooper();
        return player;
    }

    /**
     * Reads the boolean settings in the same order as CHECKS.
     */
    private static boolean[] stored() {
        AppSettings s = AppSettings.getInstance();
        return new boolean[] {s.isOpenLastFilmOnStartup(), s.isOpenLastViewOnStartup(), s.isAutoSaveModified(),
            s.isAutoSaveNew(), s.isStatusLineInPlayer(), s.isClipVolumeControl(), s.isShowMediaController(),
            s.isFilmNonStopMode(), s.isFullScreenMode(), s.isSupportAnimatedGifs()};
    }

    private static void check(Activity a, int id, boolean on) {
        ((CheckBox) a.findViewById(id)).setChecked(on);
    }

    /** Each method starts as a fresh install: the app's start builds new settings and a new film. */
    @Before
    public void freshInstall() {
        // The singleton's field is private, so it is cleared by reflection. With both singletons
        // null, onCreate builds them again from scratch.
        ReflectionHelpers.setStaticField(AppSettings.class, "instance", null);
        FilmManager.instance = null;
        RuntimeEnvironment.getApplication().onCreate();
    }

    @Test
    public void screenShowsAndStoresEachSetting() {
        answer("org.openintents.action.PICK_FILE");
        answer("com.estrongs.action.PICK_FILE");
        Activity list = start();
        ASettings screen = settings(list);
        assertEquals(screen.getString(R.string.pref_title), screen.getTitle().toString());
        boolean[] before = stored();
        // Flipping box i must change only setting i. For example, after the pass with i = 2 the
        // first three settings are inverted and the other seven are unchanged.
        for (int i = 0; i < CHECKS.length; i++) {
            CheckBox box = screen.findViewById(CHECKS[i]);
            assertEquals(before[i], box.isChecked());
            // the four player options are shown disabled; their listener still stores a change
            box.setChecked(!before[i]);
            boolean[] now = stored();
            for (int j = 0; j < CHECKS.length; j++) {
                assertEquals(j <= i ? !before[j] : before[j], now[j]);
            }
        }
        // The second auto-fit radio stores 1, and radio3 stores file manager 2. Further down,
        // radio2 stores 1 and radio1 stores 0.
        screen.findViewById(R.id.idAutoFitRadio2).performClick();
        assertEquals(1, AppSettings.getInstance().getImageAutoFitMode());
        screen.findViewById(R.id.radio3).performClick();
        assertEquals(2, AppSettings.getInstance().getFileManager());

        // open again: every control shows what was stored
        screen.finish();
        screen = settings(list);
        for (int i = 0; i < CHECKS.length; i++) {
            assertEquals(!before[i], ((CheckBox) screen.findViewById(CHECKS[i])).isChecked());
        }
        assertTrue(((RadioButton) screen.findViewById(R.id.idAutoFitRadio2)).isChecked());
        assertTrue(((RadioButton) screen.findViewById(R.id.radio3)).isChecked());
        screen.findViewById(R.id.radio2).performClick();
        assertEquals(1, AppSettings.getInstance().getFileManager());
        screen.findViewById(R.id.radio1).performClick();
        assertEquals(0, AppSettings.getInstance().getFileManager());
        screen.findViewById(R.id.idAutoFitRadio1).performClick();
        assertEquals(0, AppSettings.getInstance().getImageAutoFitMode());
    }

    @Test
    public void startOpensTheLastFilmAndView() {
        AFilmEditor list = start();
        FilmManager.instance.saveFilmTo(FilmManager.getRootDirectory() + "/Last.vfilm", "", new TextHolder());
        mainMenu(list, 5); // the gallery view, which becomes the last view
        Robolectric.buildActivity(AFilmEditorGallery.class, shadowOf(list).getNextStartedActivity()).setup();
        list = start();
        assertEquals("Last.vfilm", list.getTitle().toString());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(AFilmEditorGallery.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        ASettings screen = settings(list);
        check(screen, R.id.chk_file_open, false);
        check(screen, R.id.chk_last_view, false);
        // A non-default last view is stored on purpose, so the null check below shows that the
        // setting, not a missing view, stops the view from opening.
        AppSettings.getInstance().setLastViewIndex(1);
        // Clearing the started queue means the final check sees only what the new start launches.
        shadowOf(list).clearNextStartedActivities();
        list = start();
        assertTrue(list.getTitle().toString().startsWith("New Film"));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void savingAsksOnlyWithoutAutoSave() throws Exception {
        AFilmEditor list = start();
        String film = FilmManager.getRootDirectory() + "/Demo/DemoFilm.vfilm";
        list.onChildClick(list.getExpandableListView(), null, 2, 4, 4); // delete clip 3
        mainMenu(list, 2);
        assertFalse(FilmManager.instance.isModified());
        assertFalse(new String(Files.readAllBytes(Paths.get(film))).contains("Clip 3"));

        ASettings screen = settings(list);
        check(screen, R.id.chk_file_save_mod, false);
        check(screen, R.id.chk_file_save_new, false);
        // Deleting another clip makes the film modified again before the new film is asked for.
        list.onChildClick(list.getExpandableListView(), null, 1, 4, 4);
        mainMenu(list, 0); // new film: the modified one is not saved without asking
        assertEquals(list.getString(R.string.dlg_save_mod_title),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The neutral button goes on to the new film, as the title check confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(list.getTitle().toString().startsWith("New Film"));

        // a new film, never saved: the save-as screen is asked for
        list.onChildClick(list.getExpandableListView(), null, 0, 2, 2); // insert a clip
        // Saving a film that has never been saved starts the save-as screen, request code 34.
        mainMenu(list, 2);
        assertEquals(34, shadowOf(list).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void playerFollowsStatusLineControllerAndFullScreen() {
        AFilmEditor list = start();
        AMediaPlayer player = play(list, 0);
        assertEquals(-1, ((TextView) player.findViewById(R.id.statusLine)).getMaxHeight());
        assertNotNull(ReflectionHelpers.getField(player.videoView, "mMediaController"));
        assertEquals(0, player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The player is finished so that the next play builds a new one that reads the changed
        // settings.
        player.finish();

        ASettings screen = settings(list);
        check(screen, R.id.chk_status_line, false);
        check(screen, R.id.chk_media_ctrl, false);
        check(screen, R.id.chk_full_screen, true);
        player = play(list, 0);
        assertEquals(0, ((TextView) player.findViewById(R.id.statusLine)).getMaxHeight());
        assertNull(ReflectionHelpers.getField(player.videoView, "mMediaController"));
        assertTrue((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void clipVolumeIsSetOnlyWithClipVolumeOn() {
        AFilmEditor list = start();
        AudioManager audio = (AudioManager) list.getSystemService(Context.AUDIO_SERVICE);
        FilmManager.instance.getClip(0).setValue(5, "100");
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        play(list, 0).finish();
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        check(settings(list), R.id.chk_clip_volume, false);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        play(list, 0);
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void nonStopStartsTheFilmOver() {
        AFilmEditor list = start();
        check(settings(list), R.id.chk_film_non_stop, true);
        AMediaPlayer player = play(list, 2);
        player.playNext();
        assertEquals(0, player.clipIndex);
        assertFalse(player.isFinishing());

        check(settings(list), R.id.chk_film_non_stop, false);
        player = play(list, 2);
        player.playNext();
        assertTrue(player.isFinishing());
    }

    @Test
    public void imageAutoFitFollowsTheSetting() {
        AFilmEditor list = start();
        AMediaPlayer player = play(list, 1);
        Object image = player.findViewById(R.id.imageView);
        assertEquals(0, (int) ReflectionHelpers.getField(image, "scaleType"));
        player.finish();
        settings(list).findViewById(R.id.idAutoFitRadio2).performClick();
        image = play(list, 1).findViewById(R.id.imageView);
        assertEquals(3, (int) ReflectionHelpers.getField(image, "scaleType"));
    }

    @Test
    public void browseFollowsTheFileManagerChoice() {
        AFilmEditor list = start();
        // stored choice 1, but no file manager installed: Browse warns
        AClipEdit edit = editor(list);
        edit.browseButton.performClick();
        assertEquals(edit.getString(R.string.fm_installed_warn_titl),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        answer("com.estrongs.action.PICK_FILE");
        settings(list).findViewById(R.id.radio3).performClick();
        edit = editor(list);
        edit.browseButton.performClick();
        assertEquals("com.estrongs.action.PICK_FILE", shadowOf(edit).getNextStartedActivityForResult().intent.getAction());

        settings(list).findViewById(R.id.radio1).performClick();
        assertFalse(editor(list).browseButton.isEnabled());
    }

    /** Opens the clip editor on the first clip through its "edit" row (id 1). */
    private static AClipEdit editor(AFilmEditor list) {
        // Group 0 is the first clip, and child position and id 1 select its edit row.
        list.onChildClick(list.getExpandableListView(), null, 0, 1, 1);
        return Robolectric.buildActivity(AClipEdit.class, shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
    }
}
