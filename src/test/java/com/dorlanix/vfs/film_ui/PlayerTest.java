/*
 * Drives the film player under Robolectric the way the editor drives it. Each test builds the
 * editor from the app's launch intent or a caller's intent, has the action provider launch the
 * player, and builds the player from the intent the editor recorded for request 31. The fields
 * controller and menu are set by player(), so select and the menu assertions only work after it
 * has run. Tests then pass time with real sleeps plus looper idles, send synthetic touches, or
 * call listeners and WebView client hooks directly, and check clip index, status line, loaded URL
 * and result codes. tearDown resets what some tests change: the two settings and an extra film
 * file.
 */
package com.dorlanix.vfs.film_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorlanix.vfs.utils.ActionResources;
import com.dorlanix.vfs.utils.AppSettings;
import com.dorlanix.vfs.utils.FilmManager;
import com.dorlanix.vfs.vfm22.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The player, started as the editor starts it: MenuController.launchPlayer, then the recorded intent. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Prefix for extras a caller puts on a PLAY_FILM intent; names such as start_clip_index are
     * appended to it.
     */
    private static final String EXTRA = "com.dorlanix.vfm.intent.extra.";
    /**
     * Set by player() and read by tearDown, so only the last player built in a test gets paused.
     */
    private ActivityController<AMediaPlayer> controller;
    /**
     * Filled once by onCreateOptionsMenu in player(); select searches it by title, and item 0 is
     * the one asserted to switch between pause and play.
     */
    private RoboMenu menu;

    /**
     * Folder of the demo film; expected video paths, page URLs and the Other.vfilm written by one
     * test all sit under it.
     */
    private static String demo() {
        return FilmManager.getRootDirectory() + "/Demo/";
    }

    private static AFilmEditor editor(Intent intent) {
        // setup runs create, start and resume, and the main looper is then idled for 200 ms of
        // fake time so start-up work the editor posted has run before the test goes on.
        AFilmEditor editor = Robolectric.buildActivity(AFilmEditor.class, intent).setup().get();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        return editor;
    }

    private static AFilmEditor launcher() {
        android.content.Context c = RuntimeEnvironment.getApplication();
        // The app's own launch intent, so the editor opens its demo film: three clips, a video, a
        // photo and an HTML page, as the tests assert.
        return editor(c.getPackageManager().getLaunchIntentForPackage(c.getPackageName()));
    }

    private AMediaPlayer player(Activity from) {
        // Takes the intent the editor started for a result; request 31 is the player request the
        // editor later gets back in onActivityResult. The entry is consumed, so each call must
        // follow exactly one launch.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(31, started.requestCode);
        controller = Robolectric.buildActivity(AMediaPlayer.class, started.intent).setup();
        menu = new RoboMenu(controller.get());
        // Called by hand on a new RoboMenu so the test holds the very menu object the player
        // fills.
        controller.get().onCreateOptionsMenu(menu);
        return controller.get();
    }

    private AMediaPlayer play(int clip, int mode, boolean prevNext) {
        return play(launcher(), clip, mode, prevNext);
    }

    private AMediaPlayer play(AFilmEditor editor, int clip, int mode, boolean prevNext) {
        // Clip is zero-based (clip 1 shows as "Clip 2/3"); the tests use mode 2 to play the film
        // and mode 1 for a single clip, and prevNext decides whether prev and next controls
        // appear.
        ActionResources.getProvider().launchPlayer(editor, clip, mode, FilmMenuHelper.mainTitle, prevNext);
        return player(editor);
    }

    private void select(AMediaPlayer p, int title) {
        for (int i = 0; i < menu.size(); i++) {
            // Matches by the shown title, so after pause turns into play the item is found under
            // the play string only.
            if (menu.getItem(i).getTitle().toString().equals(p.getString(title))) {
                p.onOptionsItemSelected(menu.getItem(i));
                return;
            }
        }
        // Fails the test when no item has that title, for example asking for pause while the item
        // reads play.
        throw new AssertionError("no menu item " + p.getString(title));
    }

    /** Lets the player's 500 ms timer see the clip's time pass, then runs what it posted. */
    private static void wait(int ms) throws InterruptedException {
        // The sleep comes before the idle so that whatever the timer posted during that time is
        // run before the test checks.
        Thread.sleep(ms);
        ShadowLooper.idleMainLooper();
    }

    private static void touch(View v, int action, float x) {
        // One pointer at y = 100, with down time and event time both now; only action and x vary,
        // so DOWN at 500 then MOVE at 100 is a 400-pixel swipe to the left.
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 100, 0));
    }

    private static String status(AMediaPlayer p) {
        return ((TextView) p.findViewById(R.id.statusLine)).getText().toString();
    }

    private static String url(AMediaPlayer p) {
        // The shadow keeps only the last URL loaded, so a later load such as the error page
        // replaces an earlier page.
        return shadowOf((WebView) p.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @After
    public void tearDown() {
        // Runs the player's onPause. The settings go back to what the other tests expect: non-stop
        // off and the status line shown.
        if (controller != null) controller.pause();
        AppSettings.getInstance().setFilmNonStopMode(false);
        AppSettings.getInstance().setStatusLineInPlayer(true);
        // Removes the film written by the vfm link test; delete just returns false when the file
        // is absent.
        new File(demo() + "Other.vfilm").delete();
    }

    @Test
    public void filmPlaysVideoImageAndPageThenIsOver() throws Exception {
        AFilmEditor editor = launcher();
        // Field 4 of the second clip set to "2": with it the photo is still up after 700 ms and
        // the page has loaded after 2500 ms in total.
        FilmManager.instance.getClip(1).setValue(4, "2");
        AMediaPlayer p = play(editor, 0, 2, true);
        assertEquals("DemoFilm.vfilm", p.getTitle().toString());
        assertEquals(demo() + "sample_movie_3.m4v", shadowOf(p.videoView).getVideoPath());

        // Calls the video's completion listener directly, as when the movie ends, which moves
        // straight on to the photo clip.
        shadowOf(p.videoView).getOnCompletionListener().onCompletion(null);
        assertEquals("sample_photo_1.jpg", p.fileName);
        wait(700);
        assertEquals(1, p.clipIndex);
        // One-based clip number out of three, the file name, then a time that starts "00:0".
        assertTrue(status(p).startsWith("Clip 2/3. 'sample_photo_1.jpg' [00:0"));
        assertTrue(p.findViewById(R.id.statusLine).getHeight() > 0);
        wait(1800);
        assertEquals("file:///" + demo() + "sample_html_1.html", url(p));

        // Next on the last clip ends the film: film_is_over in the status line, the player
        // finishes and returns RESULT_OK.
        select(p, R.string.button_next);
        assertEquals(p.getString(R.string.film_is_over), status(p));
        assertTrue(p.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
    }

    @Test
    public void touchesOnTheMediaControllerKeepTheVideoSize() {
        AMediaPlayer p = play(0, 2, true);
        ShadowLooper.idleMainLooper();
        int width = p.videoView.getWidth(), height = p.videoView.getHeight();
        assertTrue(width > 0);
        // The media controller bar is a private field of the video view, read by reflection so
        // touches can go to it directly.
        View bar = ReflectionHelpers.getField(p.videoView, "controller");
        touch(bar, MotionEvent.ACTION_DOWN, 100);
        touch(bar, MotionEvent.ACTION_MOVE, 150);
        touch(bar, MotionEvent.ACTION_UP, 200);
        ShadowLooper.idleMainLooper();
        // A drag along the bar must leave the video's laid-out size exactly as it was.
        assertEquals(width, p.videoView.getWidth());
        assertEquals(height, p.videoView.getHeight());
    }

    @Test
    public void menuPausesMovesAndCloses() {
        AMediaPlayer p = play(1, 2, true);
        // With prevNext true there are four items; the one-clip test without it has two.
        assertEquals(4, menu.size());
        select(p, R.string.button_pause);
        assertFalse(p.isPlaying);
        assertEquals(p.getString(R.string.button_play), menu.getItem(0).getTitle());
        select(p, R.string.button_play);
        assertEquals(p.getString(R.string.button_pause), menu.getItem(0).getTitle());
        // From the photo, next loads the HTML page and prev brings the photo back.
        select(p, R.string.button_next);
        assertEquals("file:///" + demo() + "sample_html_1.html", url(p));
        select(p, R.string.button_prev);
        assertEquals("sample_photo_1.jpg", p.fileName);
        select(p, R.string.button_close);
        assertTrue(p.isFinishing());
        // Closing by hand returns RESULT_CANCELED, whereas a film that ends returns RESULT_OK.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(p).getResultCode());
    }

    @Test
    public void oneClipPausesAtItsEndAndTapShowsPanelWithoutPrevNext() throws Exception {
        AFilmEditor editor = launcher();
        // A value of "1" in field 4 here, against "2" in the first test; the player is still on
        // this clip after 1800 ms.
        FilmManager.instance.getClip(1).setValue(4, "1");
        AMediaPlayer p = play(editor, 1, 1, false);
        assertEquals(2, menu.size());
        // In mode 1 the clip's end pauses the player on index 1 instead of moving on or finishing.
        wait(1800);
        assertEquals(1, p.clipIndex);
        assertFalse(p.isPlaying);
        assertFalse(p.isFinishing());

        View image = p.findViewById(R.id.imageView);
        // DOWN and UP at the same x count as a tap, which shows the control panel; without
        // prevNext its prev and next buttons are GONE.
        touch(image, MotionEvent.ACTION_DOWN, 100);
        touch(image, MotionEvent.ACTION_UP, 100);
        assertEquals(View.VISIBLE, p.findViewById(R.id.LL_image_controller).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.btn_prev).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.btn_next).getVisibility());
    }

    @Test
    public void swipesMoveAndWebTapTogglesPanel() {
        AMediaPlayer p = play(1, 2, true);
        View image = p.findViewById(R.id.imageView);
        touch(image, MotionEvent.ACTION_DOWN, 500);
        // The 400-pixel left move already changes clip on the MOVE, without any UP, from index 1
        // to 2.
        touch(image, MotionEvent.ACTION_MOVE, 100);
        assertEquals(2, p.clipIndex);

        View web = p.findViewById(R.id.web_view);
        // A tap on the page shows the panel and also pauses playback.
        touch(web, MotionEvent.ACTION_DOWN, 100);
        touch(web, MotionEvent.ACTION_UP, 100);
        assertEquals(View.VISIBLE, p.findViewById(R.id.LL_image_controller).getVisibility());
        assertFalse(p.isPlaying);
        p.findViewById(R.id.btn_prev).performClick();
        assertEquals(1, p.clipIndex);

        image = p.findViewById(R.id.imageView);
        touch(image, MotionEvent.ACTION_DOWN, 100);
        // A move to the right, from 100 to 500, goes back one clip, here from 1 to 0.
        touch(image, MotionEvent.ACTION_MOVE, 500);
        assertEquals(0, p.clipIndex);
    }

    @Test
    public void nonStopStartsAgainAtFirstClip() {
        AppSettings.getInstance().setFilmNonStopMode(true);
        AMediaPlayer p = play(2, 2, true);
        // With non-stop on, next on the last clip (index 2) wraps to index 0 and loads the video
        // again instead of finishing.
        select(p, R.string.button_next);
        assertEquals(0, p.clipIndex);
        assertEquals(demo() + "sample_movie_3.m4v", shadowOf(p.videoView).getVideoPath());
        assertFalse(p.isFinishing());
    }

    @Test
    public void hiddenStatusLineHasNoHeight() {
        AppSettings.getInstance().setStatusLineInPlayer(false);
        AMediaPlayer p = play(1, 2, true);
        // With the status line off in settings, its view is laid out with no height; the first
        // test checks the opposite.
        assertEquals(0, p.findViewById(R.id.statusLine).getHeight());
    }

    @Test
    public void missingClipFileShowsErrorPage() throws Exception {
        AFilmEditor editor = launcher();
        // Field 6 holds the clip's file (a full path is put there in the next test); a name that
        // does not exist makes the player load the shared error page.
        FilmManager.instance.getClip(1).setValue(6, "missing.jpg");
        AMediaPlayer p = play(editor, 1, 2, true);
        String page = FilmManager.getErrorFilePath();
        assertEquals("file:///" + page, url(p));
        String html = new String(java.nio.file.Files.readAllBytes(new File(page).toPath()), "UTF-8");
        assertTrue(html.contains("File not found") && html.contains("missing.jpg"));
        // The error page names the problem and the file, and an icon file is present in the root
        // folder beside it.
        assertTrue(new File(FilmManager.getRootDirectory() + "/ic_menu_stop.png").isFile());
    }

    @Test
    public void unreadableImageShowsErrorPage() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // the decoder answers null, as on a device
        AFilmEditor editor = launcher();
        File bad = new File(demo() + "bad.jpg");
        // Real bytes that are no image, so decoding fails and the error page is loaded.
        java.nio.file.Files.write(bad.toPath(), "no image".getBytes());
        FilmManager.instance.getClip(1).setValue(6, bad.getPath());
        AMediaPlayer p = play(editor, 1, 2, true);
        assertEquals("file:///" + FilmManager.getErrorFilePath(), url(p));
    }

    @Test
    public void vfmLinkOpensFilmInEditorAndComingBackRestoresFilm() {
        AFilmEditor editor = launcher();
        String other = demo() + "Other.vfilm";
        FilmManager one = new FilmManager(RuntimeEnvironment.getApplication());
        // A second film: the demo clips minus clip 2, saved as Other.vfilm for the open_film link.
        one.addDemoClips();
        one.removeClip(2);
        one.saveFilmOrToast(other, "");
        AMediaPlayer p = play(editor, 2, 2, true);
        WebView web = (WebView) p.findViewById(R.id.web_view);
        // An action name that is not known only shows an error toast naming the argument.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "vfm://x?action=cut_film");
        assertEquals(p.getString(R.string.error) + ": Unknown arg 'Action'", ShadowToast.getTextOfLatestToast());
        // open_film is handled (returns true) and starts the editor for request 40 with OPEN_FILM
        // and a file URI of the film.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "vfm://x?action=open_film&film_path=" + other));

        ShadowActivity.IntentForResult started = shadowOf(p).getNextStartedActivityForResult();
        assertEquals(40, started.requestCode);
        assertEquals("com.dorlanix.vfm.action.OPEN_FILM", started.intent.getAction());
        assertEquals("file://" + other, started.intent.getDataString());
        // Starting the editor with that intent makes Other.vfilm the current film.
        editor(started.intent);
        assertEquals(other, FilmMenuHelper.filmPath);
        // When the player gets the result back, the demo film and its three clips are restored.
        shadowOf(p).receiveResult(started.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals(demo() + "DemoFilm.vfilm", FilmMenuHelper.filmPath);
        assertEquals(3, FilmManager.instance.getClipCount());
    }

    @Test
    public void vfmPlayLinkHandsOnTheLinksOneBasedClips() {
        AFilmEditor editor = launcher();
        AMediaPlayer p = play(editor, 2, 2, true);
        WebView web = (WebView) p.findViewById(R.id.web_view);
        // start_clip_index in the link is one-based: 2 becomes clipIndex 1 in the player the
        // linked editor starts.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
            "vfm://x?action=play_film&film_path=" + demo() + "DemoFilm.vfilm&start_clip_index=2");
        AFilmEditor linked = editor(shadowOf(p).getNextStartedActivityForResult().intent);
        assertEquals(1, player(linked).clipIndex);
        // The link gives no final clip, which leaves endClip at -1.
        assertEquals(-1, com.dorlanix.vfs.utils.FilmIntent.getInstance().endClip);
    }

    @Test
    public void callersFilmStopsAfterFinalClipAndEditorHandsBackResult2() {
        // The launcher editor runs first, then a second editor is built from the caller's intent.
        launcher();
        Uri film = Uri.parse("file://" + demo() + "DemoFilm.vfilm");
        // Clips are one-based here as in links: start and final 2 mean only index 1 plays, and the
        // film should exit when over.
        Intent call = new Intent("com.dorlanix.vfm.action.PLAY_FILM", film)
            .putExtra(EXTRA + "start_clip_index", 2).putExtra(EXTRA + "final_clip_index", 2)
            .putExtra(EXTRA + "exit_on_film_over", true);
        AFilmEditor editor = editor(call);
        AMediaPlayer p = player(editor);
        assertEquals(1, p.clipIndex);
        // Next after the final clip shows final_clip_is_over and returns result code 2 rather than
        // RESULT_OK.
        select(p, R.string.button_next);
        assertEquals(p.getString(R.string.final_clip_is_over), status(p));
        assertEquals(2, shadowOf(p).getResultCode());

        // Given result 2 for request 31, the editor finishes itself and returns 2 to its caller
        // with the film's URI as data.
        editor.onActivityResult(31, 2, null);
        assertTrue(editor.isFinishing());
        assertEquals(2, shadowOf(editor).getResultCode());
        assertEquals(film, shadowOf(editor).getResultIntent().getData());
    }
}
