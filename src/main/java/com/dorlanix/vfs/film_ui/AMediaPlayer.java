/*
 * Plays the clips of the film held by FilmManager, one at a time, in a video, image or web view
 * chosen from each clip's media type. playClip reads the clip's attributes and finds its file, and
 * playByType swaps the content view. Elapsed time and film-time position are tracked so
 * checkClipEnd can pause at the end of a clip or advance to the next one. Menu items, swipes, taps
 * and control buttons all lead to togglePlayback, playNext or playPrevious. Static fields
 * (clipItem, stateStack, firstStartDate, the swipe debounce) are shared by every instance.
 * openFilmEditor pushes a snapshot that onActivityResult pops, and onResume creates the timers
 * that onPause cancels.
 */
package com.dorlanix.vfs.film_ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Movie;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlanix.vfs.utils.ActionResources;
import com.dorlanix.vfs.utils.AppSettings;
import com.dorlanix.vfs.utils.ClipAttributes;
import com.dorlanix.vfs.utils.DeviceStatus;
import com.dorlanix.vfs.utils.FileUtils;
import com.dorlanix.vfs.utils.FilmIntent;
import com.dorlanix.vfs.utils.FilmManager;
import com.dorlanix.vfs.utils.IntentExtras;
import com.dorlanix.vfs.utils.MenuController;
import com.dorlanix.vfs.utils.SelectionListener;
import com.dorlanix.vfs.utils.StateListener;
import com.dorlanix.vfs.utils.TextHolder;
import com.dorlanix.vfs.utils.ViewUtils;
import com.dorlanix.vfs.utils.ZImageViewGIF;
import com.dorlanix.vfs.utils.ZoomableImageView;
import com.dorlanix.vfs.utils.ZoomableVideoView;
import com.dorlanix.vfs.utils.ZoomableWebView;
import com.dorlanix.vfs.vfm22.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Stack;
import java.util.Timer;

/**
 * Registered as the listener of the zoomable image and web views, so their swipes and taps arrive
 * in onSwipe and onTap.
 */
public class AMediaPlayer extends Activity
	implements StateListener
{
	///////////////////
	// STATE
	///////////////////
	
	private static int playFilmCount = 0;
	private static int pendingLoads = 0;
	private static int sessionCounter = 0;
	/**
	 * Index order matters: 0 is previous, 1 is play and 2 is next. This matches the action codes
	 * of handleAction and onSwipe, setupControlButtons pairs it with controlButtonDrawables by
	 * index, and setControlsVisible hides indexes 0 and 2.
	 */
	static final int[] controlButtonIds = new int[] {
		R.id.btn_prev, R.id.btn_play, R.id.btn_next };
	private static int[] controlButtonDrawables = new int[] {
		R.drawable.btn_move_prev,
		R.drawable.btn_act_play, R.drawable.btn_move_next
	};
	/**
	 * Raised to 100 in onCreate on devices below API level 11.
	 */
	private static int sleepInterval = 50;
	/**
	 * Set once per process by the first onCreate; isTrialExpired reads it, so onCreate has to have
	 * run before that call.
	 */
	private static Date	firstStartDate = null;
	static int playbackErrorCount = 0;
	/**
	 * Starts at 1, which is neither swipe value (0 or 2), so the first swipe is never treated as a
	 * repeat.
	 */
	private static int lastState = 1;
	private static Date lastStateTime = new Date();
	/**
	 * Single shared film state: setPendingFilm writes it, getSharedState hands it out, playNext
	 * reads exitOnFilmOver and endClip, and onActivityResult replaces it with a popped snapshot.
	 */
	private static ClipItem clipItem = new ClipItem();
	/**
	 * Holds ClipItem snapshots pushed by openFilmEditor and popped when request 40 returns.
	 */
	private static Stack stateStack = new Stack();
		
	private boolean fullScreen;
	private TextView statusLine;
	ZoomableVideoView videoView;
	private ZoomableImageView imageView;
	private ZoomableWebView webView;
	private ZImageViewGIF gifView;
	private String filmTitle;
	/**
	 * clipStart and clipEnd are film-time seconds; the clip ends once position reaches clipEnd.
	 */
	int clipStart, clipEnd, startPosition;
	private boolean startPlaying = true;
	/**
	 * In checkClipEnd, mode 0 has no clip limit, mode 1 pauses at the end of the clip and mode 2
	 * moves on to the next clip; buildStatusText uses a different format for each.
	 */
	int playMode = 0;
	private boolean hasPrevNext = true;
	/**
	 * Becomes -1 when playClip gets an index at or past the clip count.
	 */
	int clipIndex = -1;
	private ClipAttributes clipData = null;
	/**
	 * 1 is the image view, 2 the video view and 3 the web view; pause and resume drive gifView
	 * when the mode is 4.
	 */
	int viewMode = 0; //undefined
	private String filePath = "";
	String fileName = "";
	private boolean	isTrackingFile = false;
	/**
	 * Film-time seconds, computed as clipStart plus elapsedSeconds.
	 */
	float position = 0;
	/**
	 * Start of the current running stretch; pausePlayback adds the time since then to
	 * elapsedSeconds.
	 */
	Date lastPlayTime = null;
	private Date pauseTime = null;
	boolean isPlaying = false, isCompleted;
	int elapsedSeconds = 0;
	boolean isStarted = false;
	boolean useMediaController = true;
	/**
	 * Each layout is inflated on first use and then reused, so the fullScreen value at that moment
	 * decides the full-screen or normal variant for the rest of the activity's life.
	 */
	private View videoLayout = null,
		imageLayout = null, webLayout = null,
		fullLayout = null, controllerView = null;
	/**
	 * Rebuilt by setupControlButtons each time an image or web layout is installed.
	 */
	ArrayList controlButtons = null;
	/**
	 * Reset to -1 before each new video path is set.
	 */
	int videoDuration = -1;
	private Thread seekThread = null;
	private Movie gifMovie = null;
	SelectionListener volumeController = null;
	private Timer progressTimer = null;
	int tickCount = 0;
	String infoText = "";

	/**
	 * Created on the thread that constructs the activity; loadTask and resumeTask are posted
	 * through it.
	 */
	Handler uiHandler = new Handler();
	private Timer idleTimer = null;
	private String lastStatusText = "";
	Activity activity = null;

	
	///////////////////
	// HANDLERS
	///////////////////
	
	MediaPlayer.OnCompletionListener completionListener =
		new PlaybackCompletionListener(this);
	
	private MediaPlayer.OnErrorListener errorListener =
		new ErrorListener(this);

	private MediaPlayer.OnPreparedListener preparedListener =
		new PreparedListener(this);
	
	private View.OnClickListener clickListener =
		new ControlClickListener(this);
    
    private WebViewClient webClient = new WebPageClient(this);
	
	///////////////////
	// MENU
	///////////////////

	private MenuItem playMenuItem = null;

	///////////////////
	// OPERATION
	///////////////////
	
	Runnable progressUpdater = new ProgressUpdater(this); 
	
	/**
	 * Posted 500 ms after each onResume.
	 */
	private Runnable resumeTask = new StaticPlayerTask(this);
	
	/**
	 * Removed and then posted again with no delay at the start of every playClip, so at most one
	 * copy is ever queued.
	 */
	private Runnable loadTask = new PlayMenuUpdater(this); 
	
	Runnable idleTask = new IdleRunnable(this); 
	
	
	///////////////////////////
	// WORKERS
	///////////////////////////

	private void playClip(int clipIndex, int playMode, int startSeconds) {
		// Loads clip clipIndex of FilmManager's film in the given mode. startSeconds is an
		// absolute film time, and -1 means the start of the clip. If the stored path does not
		// exist, AppSettings is asked for another location. If that one is missing too, an error
		// page is written and shown in the web view, with a clip window of 0 to 2 seconds. A
		// RuntimeException anywhere on this path ends in a modal dialog.
		String fileOk = null,
			filePath = null;
		this.playMode = playMode;
		// Stops any seek thread from the previous clip and drops the GIF movie before the new
		// media loads.
		cancelSeek();
		
		try {
			pendingLoads++;
			uiHandler.removeCallbacks(loadTask);
			uiHandler.postDelayed(loadTask, 0);
			
			if(clipIndex >= FilmManager.instance.getClipCount()) {
				this.clipIndex = -1;
			} else {
				this.clipIndex = clipIndex;
				clipData = new ClipAttributes(
					FilmManager.instance.getClip(clipIndex));
				// file path of the clip
				filePath = clipData.getValue(6);
				if(! FileUtils.exists(filePath)) {
					fileOk = AppSettings.getInstance().
						findMediaFile(filePath);
					if(! FileUtils.exists(fileOk)) {
						clipStart = 0;
						clipEnd = 2;
						String mediaDir = FilmManager.getErrorFilePath();
						FileUtils.writeErrorPage(this,
							"err_mess.html", mediaDir, "File not found",
							filePath);
						FileUtils.copyAsset(this,
							"ic_menu_stop.png",
							FilmManager.getRootDirectory() +
								"/" + "ic_menu_stop.png");
						showWeb(mediaDir, 0, 100);
						return;
					}
					filePath = fileOk;
				}
				int mediaType = FileUtils.getMediaTypeCode(
					FileUtils.getMediaType(filePath));
	
				// start second and duration of the clip
				clipStart = clipData.getIntValue(3);
				// For example, a start of 30 and a duration of 15 give clipEnd 45.
				clipEnd = clipStart +
					clipData.getIntValue(4);
				// Converts film time to an offset inside the clip, clamped at 0. With clipStart
				// 30, a request for 42 becomes 12, and a request for 20 gives -10, which is
				// clamped to 0.
				if(-1 != startSeconds) {
					startSeconds -= clipStart;
					if(startSeconds < 0) startSeconds = 0;
				} else startSeconds = 0;
				int mediaZoom = clipData.getZoomPercent();
				playByType(mediaType, filePath, startSeconds, mediaZoom);
				// Applied only when the per-clip volume setting is on. A stored volume of -1 means
				// no override, and the device volume is changed only when it differs from the
				// clamped percentage.
				if(AppSettings.getInstance().
					isClipVolumeControl()) {
					// volume of the clip
					int clipVolume = clipData.getIntValue(5);
					if(clipVolume != -1) {
						int vol100 = ViewUtils.
							clampPercent(clipVolume);
						if(ViewUtils.
							getVolumePercent(activity) !=
								vol100) {
							volumeController.
								setVolumePercent(vol100);
						}
					}
				}
			}
		}
		catch(RuntimeException e) {
			// The dialog cannot be cancelled, so the only way out is the OK button's listener.
			AlertDialog d = new AlertDialog.Builder(this)
			.setTitle("Runtime Error")
			.setMessage(e.getMessage())
			.setPositiveButton(R.string.button_ok,
					new MediaPlayerCancelListener(this))
					.setCancelable(false)
			.show();
		}
	}

	/**
	 * Chooses the view by media type code: 2 is video, 1 and 4 are images, 3 is a web page, and
	 * any other code shows a toast. The play menu item is refreshed afterwards in every case.
	 */
	private void playByType(int mediaType, String filePath, int startSeconds,
			int initialZoom) {
		switch(mediaType) {
		case 2: //video clip
			// If the video view is already on screen it is reused, so the layout is not set again
			// between consecutive video clips.
			if(viewMode == 2 && videoView != null) {
			} else {
				if(videoLayout == null) {
					LayoutInflater inflater =
						(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					videoLayout = inflater.inflate(
						fullScreen? R.layout.main_video_fs : R.layout.main_video, null);
				}

				setContentView(videoLayout);
				setupStatusLine();
				setStatusText(DeviceStatus.getInstance().enabled? "VideoView" : "");
				videoView = (ZoomableVideoView) findViewById(
					R.id.video);
				viewMode = 2;
			}
			// The listeners are attached again for every clip, because a new video view can appear
			// after a layout switch.
			videoView.setOnCompletionListener(this.completionListener);
			videoView.setOnErrorListener(this.errorListener);
			videoView.setOnPreparedListener(this.preparedListener);
			if(!useMediaController) videoView.setMediaController(null);
			isPlaying = false;
			videoDuration = - 1;
			this.startPosition = startSeconds; // time seek backup
			videoView.setVideoPath(filePath);
			// setCurrentFile sets position to 0, so position has to be computed after this call.
			setCurrentFile(filePath, false);
			this.elapsedSeconds = startSeconds;
			this.position = this.clipStart + elapsedSeconds;
			break;
		case 1: //image
		case 4:
			showImage(filePath, startSeconds, initialZoom);
			break;
		case 3: //web page
			showWeb(filePath, startSeconds, initialZoom);
			break;
		default:
			Toast.makeText(this, getString(R.string.error_undefined_media),
				Toast.LENGTH_SHORT).show();
			break;
		}
		updatePlayMenu();
	}
	
	/**
	 * Packs the extras that onCreate reads on a fresh start and launches this activity for result
	 * with request code 31.
	 */
	public static void launchPlayer(Activity activity, int index,
			int mode, String title, boolean prevNext)
	{
		Intent intent = new Intent(activity, AMediaPlayer.class);
		intent.setAction(Intent.ACTION_VIEW);
		Bundle extras = new Bundle();
	    extras.putInt("clip_index", index);
	    extras.putInt("play_mode", mode);
	    extras.putBoolean("prev_next", prevNext);
	    extras.putString("film_title", title);
	    intent.putExtras(extras);
	    FileUtils.startActivityForResultWithTransition(activity, intent,
	    	31);
	}
	
	/**
	 * Writes into the single static state shared by all instances. endClip is the last clip index
	 * for playNext, where -1 means no limit. exitOnFilmOver makes the end of the film finish with
	 * result 2.
	 */
	public static void setPendingFilm(Uri pendingUri, boolean exitOnFilmOver,
			int endClip)
	{
		clipItem.uri = pendingUri;
		clipItem.exitOnFilmOver = exitOnFilmOver;
		clipItem.endClip = endClip;
		clipItem.title = "";
		clipItem.entry = null;
	}

	/**
	 * A null path shows the hello_screen drawable (onCreate uses this as the start screen). A path
	 * that does not exist shows not_found. A file that fails to decode is sent to the web view as
	 * a generated error page.
	 */
	private void showImage(String filePath, int seconds, int zoomPercent) {
		int errMess = 0;
		// The layout, control buttons and status line are set up again only when leaving another
		// view mode or when no image view exists yet.
		if(viewMode != 1 || imageView == null) {
			if(imageLayout == null) {
				LayoutInflater inflater =
					(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				imageLayout = inflater.inflate(
					fullScreen? R.layout.main_image_fs : R.layout.main_image, null);
			}
			controllerView = imageLayout.findViewById(
				R.id.LL_image_controller);
			setupControlButtons();
			setContentView(imageLayout);
			setupStatusLine();
			setStatusText(DeviceStatus.getInstance().enabled? "ImageView" : "");
			imageView = (ZoomableImageView) findViewById(R.id.imageView);
			imageView.setListener(this);
			viewMode = 1;
		}
		imageView.setZoomPercent(zoomPercent);
		if(filePath == null) {
			errMess = R.drawable.hello_screen;
		} else if(! FileUtils.exists(filePath)) {
			errMess = R.drawable.not_found;
		} else {
			TextHolder text = new TextHolder(); 
			if(! decodeImage(filePath, text)) {
				String mediaDir = FilmManager.getErrorFilePath();
				FileUtils.writeErrorPage(this,
					"err_mess.html", mediaDir, text.text, filePath);
				FileUtils.copyAsset(this,
					"ic_menu_stop.png",
					FilmManager.getRootDirectory() +
						"/" + "ic_menu_stop.png");
				showWeb(mediaDir, 0, 100);
				return;
			}
		}
		// For the built-in drawables, the current file is recorded as the resource id in decimal,
		// with tracking set to true.
		if(errMess != 0) {
			Resources res = getResources();
			Bitmap b = ((BitmapDrawable)
					res.getDrawable(errMess)).getBitmap();
			imageView.setBitmap(b);
			setCurrentFile("" + errMess, true);
		}
		this.lastPlayTime = new Date();
		isPlaying = true;
		this.elapsedSeconds = seconds;
		this.position = this.clipStart + elapsedSeconds;
	}
	
	/**
	 * If no file exists at the path, fileName falls back to the whole path string. Position is
	 * reset to 0 here, so every caller sets position afterwards.
	 */
	private void setCurrentFile(String filePath, boolean isRuntime) {
		this.filePath = filePath; 
		this.isTrackingFile = isRuntime;
		this.position = 0;
		File f = new File(this.filePath);
		if(f.exists()) {
			this.fileName = f.getName();
		} else {
			this.fileName = this.filePath;
		}
	}
	
	/**
	 * Returns false and puts the message into text on any failure, and the current file is cleared
	 * in that case. The catch of Error also covers failures such as running out of memory while
	 * decoding a large bitmap.
	 */
	private boolean decodeImage(String filePath, TextHolder text) {
		File f = new File(filePath);
		// File not exists 
		if(! f.exists()) {
			setStatusText("Image File doesn't exist.");
			setCurrentFile("", false);
			return false;
		}
		try {
			Bitmap preview_bitmap = BitmapFactory.decodeFile(f.toString());
			// A file the decoder can't read gives null, not an exception.
			if(preview_bitmap == null)
				throw new IllegalArgumentException("Image File can't be decoded.");
			imageView.setBitmap(preview_bitmap);
			setCurrentFile(filePath, false);
			return true;
		} catch(RuntimeException ex) {
			setCurrentFile("", false);
			text.text = ex.getMessage();
			return false;
		} catch(Exception ex) {
			setCurrentFile("", false);
			text.text = ex.getMessage();
			return false;
		} catch(OutOfMemoryError ex) {
			setCurrentFile("", false);
			text.text = ex.getMessage();
			return false;
		} catch(Error ex) {
			setCurrentFile("", false);
			text.text = ex.getMessage();
			return false;
		}
	}
	
	private void showWeb(String filePath, int seconds, int zoomPercent) {
		if(viewMode != 3 || webView == null) {
			if(webLayout == null) {
				LayoutInflater inflater =
					(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				webLayout = inflater.inflate(
					fullScreen? R.layout.main_web_fs : R.layout.main_web, null);
			}
			controllerView = webLayout.findViewById(
				R.id.LL_image_controller);
			setupControlButtons();
			setContentView(webLayout);
			setupStatusLine();
			setStatusText(DeviceStatus.getInstance().enabled? "WebView" : "");
			webView = (ZoomableWebView) findViewById(R.id.web_view);
			viewMode = 3;
		}
		webView.setInitialZoom(zoomPercent);
		webView.setListener(this);
		webView.setWebViewClient(this.webClient);
		if(filePath == null)
			filePath = "android_asset/" + "file_dummy.html";
		String url = "file:///" + filePath;
		webView.loadUrl(url);
		setCurrentFile(filePath, false);
		this.lastPlayTime = new Date();
		isPlaying = true;
		isCompleted = false;
		this.elapsedSeconds = seconds;
		this.position = this.clipStart + elapsedSeconds;
	}

	/**
	 * Shows or hides the control panel.
	 * @param visible
	 */
	private void setControlsVisible(boolean visible) {
		// In clip mode (1), showing the panel hides the previous and next buttons.
		if(controllerView != null) {
			if(visible) {
				controllerView.setVisibility(View.VISIBLE);
				if(playMode == 1) {
					((ImageButton) controlButtons.get(0)).setVisibility(View.GONE);
					((ImageButton) controlButtons.get(2)).setVisibility(View.GONE);
				}
			} else {
				controllerView.setVisibility(View.GONE);
			}
		}
	}
	
	public static ClipItem getSharedState() {
		return clipItem;
	}
	
	/**
	 * An id of 0 leaves the status line unchanged. The result is 2 when the shared state asks to
	 * exit at the end of the film, otherwise RESULT_OK.
	 */
	private void finishWithMessage(int id) {
		if(id != 0)
			setStatusText(getString(id));
		playMode = 0;
		setResult(clipItem.exitOnFilmOver? 2 :
			RESULT_OK);
		finish();
	}

	static void checkTrial() {
		isTrialExpired();
	}
	
	/**
	 * Looks the view up in the current content view, so it has to run after setContentView. When
	 * the status line is turned off in settings, it is kept but given a height of 0.
	 */
	private void setupStatusLine() {
		TextView tv = (TextView) findViewById(R.id.statusLine);
		if(tv != null) {
			tv.setTextColor(0xFFA1A1A1);
			tv.setBackgroundColor(0xFF000000);
			tv.setFocusable(false);
			tv.setFocusableInTouchMode(false);
			tv.setEnabled(false);
		}
		statusLine = tv;
		if(statusLine != null) {
			if(! AppSettings.getInstance().isStatusLineInPlayer()) {
				statusLine.setHeight(0);
			} else {
				statusLine.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			}
		}
	}

	/**
	 * The seek thread is only interrupted, not joined, so it may still run briefly after this
	 * returns.
	 */
	final void cancelSeek() {
		if(seekThread != null) {
			seekThread.interrupt();
			seekThread = null;
		}
		gifMovie = null;
	}

	///////////////////
	// BUTTONS
	///////////////////

	/**
	 * Build and set view click listeners.
	 */
	private void setupControlButtons() {
		// Requires controllerView to have been taken from the layout being installed. The buttons
		// start hidden.
		controlButtons = new ArrayList();
		for(int i = 0; i < controlButtonIds.length; i++) {
			ImageButton btn = (ImageButton) controllerView.findViewById(
				controlButtonIds[i]);
			btn.setOnClickListener(clickListener);
			btn.setBackgroundResource(controlButtonDrawables[i]);
			controlButtons.add(btn);
		}
		setControlsVisible(false);
	}

	///////////////////
	// CONTROLS
	///////////////////
	
	private void pausePlayback() {
		// Adds whole seconds only, so fractions are lost. For example, a stretch running from
		// 10:00:00.000 to 10:00:07.900 gives 7900 / 1000 = 7. lastPlayTime must already be set.
		if(2 == viewMode) videoView.pause();
		if(4 == viewMode) gifView.setPaused(true);
		pauseTime = new Date();
		this.elapsedSeconds += (pauseTime.getTime() -
			lastPlayTime.getTime()) / 1000;
		isPlaying = false;
		updatePlayMenu();
	}
	
	private void resumePlayback() {
		// In clip mode, resuming at or past the clip end rewinds the time count to the start of
		// the clip.
		if(1 == this.playMode) { 
			if(this.position >= clipEnd) {
				this.elapsedSeconds = 0;
				this.position = this.clipStart + this.elapsedSeconds;
			}
		}
		if(2 == viewMode) {
			videoView.start();
			isCompleted = false;
		}
		if(4 == viewMode) 
			gifView.setPaused(false);
		this.lastPlayTime = new Date();
		isPlaying = true;
		updatePlayMenu();
	}

	/**
	 * Status line text: file name, clip number and play time.
	 */
	static String buildStatusText(AMediaPlayer player) {
		int seconds = (int) player.position;
		int hours = seconds / 3600;
		int rest = seconds - hours * 3600;
		int minutes = rest / 60;
		int secs = rest - minutes * 60;
		String time;
		if(hours > 0) {
			time = String.format("%02d:%02d:%02d", hours, minutes, secs);
		} else {
			time = String.format("%02d:%02d", minutes, secs);
		}
		String text;
		switch(player.playMode) {
		case 0:
			text = String.format("%s [%s]", player.fileName, time);
			break;
		case 1:
			text = String.format("%s %d. '%s' [%s]",
				player.getString(R.string.clip),
				player.clipIndex + 1, player.fileName, time);
			break;
		case 2:
			text = String.format("%s %d/%d. '%s' [%s]",
				player.getString(R.string.clip),
				player.clipIndex + 1, FilmManager.instance.getClipCount(),
				player.fileName, time);
			break;
		default:
			text = "";
			break;
		}
		if(player.isPlaying) {
			if(player.volumeController != null &&
					DeviceStatus.getInstance().enabled) {
				text += " BG disabled.";
			}
		} else if(player.isCompleted) {
			text += ". " + player.getString(R.string.film_completed) + ".";
		} else {
			text += ". " + player.getString(R.string.film_paused) + ".";
		}
		return text;
	}

	private void togglePlayback() {
		// For video, the view's own isPlaying is asked instead of the flag. The panel is shown on
		// pause and hidden on resume.
		boolean isRunning = (2 == viewMode)?
			videoView.isPlaying() : isPlaying;
		if(isRunning) {
			pausePlayback();
			setControlsVisible(true);
		} else {
			resumePlayback();
			setControlsVisible(false);
		}
		sleepBriefly();
	}
	
	/**
	 * Same toggle as togglePlayback, but the control panel and the sleep are left alone.
	 */
	final void togglePlaybackSilently() {
		boolean isRunning = (2 == viewMode)?
			videoView.isPlaying() : isPlaying;
		if(isRunning) {
			pausePlayback();
		} else {
			resumePlayback();
		}
	}
	
	/**
	 * Pauses only when playback is running; otherwise it does nothing.
	 */
	final void pauseWithDelay() {
		boolean isRunning = (2 == viewMode)?
			videoView.isPlaying() : isPlaying;
		if(isRunning) {
			pausePlayback();
			sleepBriefly();
		}
	}

	/**
	 * Stops or advances when the clip's end time is reached.
	 */
	static void checkClipEnd(AMediaPlayer player) {
		// Acts only when the mode is not 0, playback is running and position has reached clipEnd.
		// In film mode the toggle pauses the running clip before playNext loads the next one. In
		// clip mode, playback just pauses.
		if(player.playMode != 0 && player.isPlaying &&
				player.position >= player.clipEnd) {
			player.cancelSeek();
			if(2 == player.playMode) {
				player.togglePlaybackSilently();
				player.playNext();
			} else {
				player.pauseWithDelay();
			}
		}
	}
	
	/**
	 * Short pause on devices below API level 11.
	 */
	private static void sleepBriefly() {
		// Sleeps 200 ms on devices below API level 11 and returns at once on newer ones.
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			try { Thread.sleep(200); } catch(InterruptedException ex) {}
		}
	}

	/**
	 * Move to the previous clip.
	 */
	private void playPrevious() {
		// Does nothing on the first clip; otherwise the previous clip plays from its own start.
		if(clipIndex > 0) {
			clipIndex--;
			playClip(clipIndex, playMode, -1);
		}
	}
	
	final void playNext() {
		// On the last clip, the activity finishes with result 2 if the shared state asks to exit
		// at the end of the film. Otherwise it loops to clip 0 in non-stop mode, or else finishes
		// with RESULT_OK. Before the last clip, the index advances and endClip is checked. For
		// example, with endClip 4, moving to index 5 finishes the activity.
		if(clipIndex + 1 == FilmManager.instance.getClipCount()) {
			//last clip of the vfm sequence
			if(clipItem.exitOnFilmOver) {
				finishWithMessage(R.string.film_is_over);
			} else {
				if(AppSettings.getInstance().isFilmNonStopMode()) {
					clipIndex = 0;
					playClip(clipIndex, playMode, -1);
				} else {
					setStatusText(getString(R.string.film_is_over));
					playMode = 0;
					setResult(Activity.RESULT_OK);
					finish();
				}
			}
		} else {
			//next clip of the sequence
			clipIndex++;
			int endPos = clipItem.endClip;
			if(endPos != -1 && clipIndex > endPos) {
				finishWithMessage(R.string.final_clip_is_over);
			} else {
				playClip(clipIndex, playMode, -1);
			}
		}
	}
	
	static boolean isTrialExpired() {
		// Also returns true whenever DeviceStatus is enabled, whatever the elapsed time.
		long minutes = (new Date().getTime() -
			firstStartDate.getTime()) / 60000;
		return DeviceStatus.getInstance().enabled ||
			minutes >= 524160; // 364 days * 24 hours * 60
	}

	///////////////////////////
	// HANDLERS
	///////////////////////////

	final void updatePlayMenu() {
		// Does nothing until onCreateOptionsMenu has created the item.
		if(playMenuItem != null) {
			if(isPlaying) {
				playMenuItem.setTitle(getString(R.string.button_pause));
				playMenuItem.setIcon(
					android.R.drawable.ic_media_pause);
			} else {
				playMenuItem.setTitle(getString(R.string.button_play));
				playMenuItem.setIcon(
					android.R.drawable.ic_media_play);
			}
		}
	}
	
	///////////////////
	// ACTION HANDLER
	///////////////////

	final void handleAction(int what) {
		// Codes 0, 1 and 2 follow the order of controlButtonIds.
		switch(what) {
		case 0: // previous clip
			// The toggle pauses a running clip, but it resumes a paused one before the switch.
			togglePlaybackSilently();
			sleepBriefly();
			playPrevious();
			setControlsVisible(false);
			break;

		case 1: // play / pause
			togglePlayback();
			setControlsVisible(false);
			break;

		case 2: // next clip
			togglePlaybackSilently();
			sleepBriefly();
			playNext();
			setControlsVisible(false);
			break;

		default: break;
		}
	}
	
	/**
	 * Opens the film editor with a play or open action for the film path. Clip indexes are
	 * converted from 0-based to 1-based, and a negative endClip is sent as -1. Before launching,
	 * the current film is saved, and the shared state gets the film title and a copy of
	 * FilmManager. A snapshot of it is pushed so that the result of request 40 can restore this
	 * film.
	 */
	public final void openFilmEditor(FilmIntent filmIntent) {
		Intent intent = new Intent(activity,
			AFilmEditor.class);
		intent.setAction("com.dorlanix.vfm.action." +
			(filmIntent.playFilmAction ? "PLAY_FILM" : "OPEN_FILM"));
		intent.setData(Uri.parse("file://" +
			filmIntent.filmPath));
		if(filmIntent.playFilmAction) {
			intent.putExtra(IntentExtras.
				getStartClipIndexKey(true), filmIntent.startClip + 1);
			intent.putExtra(IntentExtras.
				getFinalClipIndexKey(true), filmIntent.endClip < 0 ? -1 : filmIntent.endClip + 1);
			intent.putExtra(IntentExtras.
				getExitOnFilmOverKey(true), filmIntent.exitOnFilmOver);
		}
		FilmMenuHelper.saveFilmIfModified();
		ClipItem state = AMediaPlayer.clipItem;
		String currentFilm = FilmMenuHelper.filmPath;
		FilmManager copy = new FilmManager(this, FilmManager.instance);
		state.title = currentFilm;
		state.entry = copy;
		stateStack.push(new ClipItem(AMediaPlayer.clipItem));
		startActivityForResult(intent, 40);
	}

	/**
	 * Does nothing without a status line and skips text identical to the last text set; s must not
	 * be null.
	 */
	public final void setStatusText(String s) {
		if(statusLine != null) {
			if(! s.equals(this.lastStatusText)) {
				statusLine.setText(s);
				lastStatusText = s;
			}
		}
	}

	///////////////////
	// INTERFACES
	///////////////////

	/**
	 * The same state repeated within a second is ignored.
	 */
	@Override
	public final void onSwipe(boolean toNext) {
		// Example: a next swipe at 0 s is handled, a second next swipe at 0.8 s gives 800 / 1000 =
		// 0 and is skipped, and one at 1.2 s is handled. A previous swipe at 0.3 s is handled,
		// because it differs from the last one.
		final int INTERVAL = 1000;
		int val = toNext? 2 : 0;
		boolean same = val == lastState;
		Date d = new Date();
		boolean skip = (d.getTime() -
			lastStateTime.getTime()) / INTERVAL < 1;
		if(!same || !skip) {
			this.handleAction(val);
			lastStateTime = d;
			lastState = val;
		}
	}
	
	/**
	 * Toggles the control panel; pauses when it is shown.
	 */
	@Override
	public final void onTap() {
		// Requires controllerView, which is set only when an image or web layout is installed.
		boolean visible = controllerView.getVisibility() == View.GONE;
		setControlsVisible(visible);
		if(visible) pauseWithDelay();
	}
	
	///////////////////////////
	// ACTIVITY
	///////////////////////////

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the editor request (40) is handled: the popped snapshot becomes the shared state,
		// FilmManager is rebuilt from its copy and its film is made current again.
		if(requestCode == 40) {
			if(stateStack.peek() != null) {
				AMediaPlayer.clipItem = (ClipItem) stateStack.pop();
				FilmManager.instance = new FilmManager(this, AMediaPlayer.clipItem.entry);
				FilmMenuHelper.setCurrentFilm(this, AMediaPlayer.clipItem.title);
			}
		}
	}
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		activity = this;
		playbackErrorCount = 0;
		// The window features have to be requested before showImage calls setContentView below.
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) sleepInterval = 100;
		fullScreen = AppSettings.getInstance().isFullScreenMode();
		if(fullScreen) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().setFormat(PixelFormat.TRANSLUCENT);
			getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		}
		playMode = 0;
		useMediaController = AppSettings.getInstance().isShowMediaController();
		// Shows the hello screen first; this also sets viewMode to 1 before any clip loads.
		showImage(null, 0, 100);
		if(AMediaPlayer.firstStartDate == null) {
			AMediaPlayer.firstStartDate = new Date();
		}
		if(volumeController == null) {
			volumeController = ActionResources.getProvider().
				createVolumeListener(this);
		}
		// On a fresh start the extras come from launchPlayer. Without extras, the whole film plays
		// from clip 0.
		if(icicle == null) {
			Intent i = getIntent();
			Bundle extras = i == null? null: i.getExtras();
			int clipIndex, startMode;
			if(extras != null) {
				hasPrevNext = extras.getBoolean("prev_next");
				this.filmTitle = extras.getString("film_title");
				clipIndex = extras.getInt("clip_index");
				startMode = extras.getInt("play_mode");
			} else {
				this.filmTitle = "";
				clipIndex = 0;
				startMode = 2;
			}
			setTitle(FileUtils.getFileNameOrPath(filmTitle));
			if(2 == startMode) playFilmCount++;
			if(clipIndex >= 0)
				playClip(clipIndex, startMode, -1); // start
		} else {
			viewMode = icicle.getInt("view_mode");
			filePath = icicle.getString("film_path");
			fileName = icicle.getString("film_name");
			hasPrevNext = icicle.getBoolean("prev_next");
			filmTitle = icicle.getString("film_title");
			setTitle(FileUtils.getFileNameOrPath(filmTitle));
			int clipIndex = icicle.getInt("clip_index");
			int startMode = icicle.getInt("play_mode");
			int currPos = icicle.getInt("curr__pos");
			boolean isPlaying = icicle.getBoolean("isplaying");
			if(2 == startMode) playFilmCount++;
			int bgIndex = icicle.getInt("bg_index");
			int bgPosition = icicle.getInt("bg_position");
			if(clipIndex >= 0) { // reload
				playClip(clipIndex, startMode, currPos);
				if(! isPlaying) // restore
					togglePlayback();
			}
			// The saved device volume is restored only for video.
			if(viewMode == 2) {
				int vol100 = ViewUtils.
					clampPercent(icicle.getInt("volume100"));
				ViewUtils.setVolumePercent(this, vol100);
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuController prov = ActionResources.getProvider();
		if(isPlaying) {
			playMenuItem = prov.addMenuItem(menu,
				getString(R.string.button_pause),
				android.R.drawable.ic_media_pause);
		} else {
			playMenuItem = prov.addMenuItem(menu,
				getString(R.string.button_play),
				android.R.drawable.ic_media_play);
		}
		if(hasPrevNext) {
			prov.addMenuItem(menu, getString(R.string.button_prev),
				android.R.drawable.ic_media_rew);
			prov.addMenuItem(menu, getString(R.string.button_next),
				android.R.drawable.ic_media_ff);
		}
		prov.addMenuItem(menu, getString(R.string.button_close),
			android.R.drawable.ic_menu_close_clear_cancel);
		return true;
	}

	@Override
	protected void onDestroy() {
		// Timers and the seek thread are stopped before the view references are dropped.
		if(idleTimer != null) idleTimer.cancel();
		if(progressTimer != null) progressTimer.cancel();
		cancelSeek();
		videoView = null;
		imageView = null;
		gifView = null;
		webView = null;
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The result is set to 3 when the shared state has a pending film URI; the superclass
			// then handles the back key as usual.
			if(clipItem.uri != null) setResult(3);
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// Each item is identified by comparing its title with the localized button strings.
		String s = item.getTitle().toString();
		if(s.equals(getString(R.string.button_play))) {
			togglePlayback();
		}
		if(s.equals(getString(R.string.button_pause))) {
			togglePlayback();
			return true;
		}
		if(s.equals(getString(R.string.button_next))) {
			togglePlaybackSilently();
			sleepBriefly();
			playNext();
			return true;
		}
		if(s.equals(getString(R.string.button_prev))) {
			togglePlaybackSilently();
			sleepBriefly();
			playPrevious();
			return true;
		}
		if(s.equals(getString(R.string.button_close))) {
			pauseWithDelay();
			setResult(RESULT_CANCELED);
			finish();
			return true;
		}
		// If the title matches the end of the film title, playback is toggled.
		if(filmTitle.endsWith(s)) {
			togglePlayback();
		}
		return true;
    }

	@Override
	protected void onPause() {
		// Cancels the timers that onResume created.
		super.onPause();
		progressTimer.cancel();
		idleTimer.cancel();
	}
	
	@Override
	protected void onResume() {
		// The progress task runs every 500 ms starting now. The idle task first runs after 1
		// minute (if DeviceStatus is enabled) or 3 minutes, and then repeats at that same
		// interval. Both run on java.util.Timer background threads. Any queued resumeTask is
		// replaced by one posted after 500 ms.
		super.onResume();
		Calendar calendar = Calendar.getInstance();
		Date startDate = calendar.getTime();
		progressTimer = new Timer();
		progressTimer.scheduleAtFixedRate(new PlaybackTimerTask(this),
			startDate, 500L);
		calendar.add(Calendar.MINUTE, DeviceStatus.getInstance().enabled? 1 : 3);
		startDate = calendar.getTime();
		long ms = (DeviceStatus.getInstance().enabled? 1 : 3) * 60000L;
		idleTimer = new Timer();
		idleTimer.scheduleAtFixedRate(new PlayerProgressTimer(this), startDate, ms);
		uiHandler.removeCallbacks(resumeTask);
		uiHandler.postDelayed(resumeTask, 500L);
	}

	/**
	 * Save the running Activity instance state to be restored later.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the keys that the restore branch of onCreate reads. Position is truncated to whole
		// seconds. The state is written before pauseWithDelay runs, so "isplaying" records whether
		// playback was running before this pause.
		super.onSaveInstanceState(outState);
		outState.putInt("clip_index", clipIndex);
		outState.putInt("play_mode", playMode);
		outState.putString("film_title", filmTitle);
		outState.putBoolean("prev_next", hasPrevNext);
		outState.putInt("view_mode", viewMode);
		outState.putString("film_path", filePath);
		outState.putString("film_name", fileName);
		outState.putInt("curr__pos", (int) position);
		outState.putBoolean("isplaying", isPlaying);
		outState.putInt("volume100",
			ViewUtils.getVolumePercent(this));
		pauseWithDelay();
		int bgPosition = 0;
		int bgIndex = -2;
		outState.putInt("bg_position", bgPosition);
		outState.putInt("bg_index", bgIndex);
	}
}
