/*
 * Shows the current film's clips in a ZGallery, with a row of image buttons that move the
 * selection, play, switch views, and start scans, saves and settings. One listener is attached to
 * every button, and handleButton runs the action for a button code. Selection changes go through
 * selectItem and moveSelection, which keep the index in range. Thumbnail scans report through
 * onScanProgress, which stores the text in the static scanStatus and posts updatePathTask on the
 * handler. The selected position survives recreation under the gallery_sel key.
 */
package com.dorlanix.vfs.film_ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorlanix.vfs.utils.ActionResources;
import com.dorlanix.vfs.utils.FileUtils;
import com.dorlanix.vfs.utils.FilmManager;
import com.dorlanix.vfs.utils.MediaScanTask;
import com.dorlanix.vfs.utils.MediaType;
import com.dorlanix.vfs.utils.PlaybackControl;
import com.dorlanix.vfs.utils.Refresher;
import com.dorlanix.vfs.utils.ScanListener;
import com.dorlanix.vfs.utils.ZGallery;
import com.dorlanix.vfs.vfm22.R;

import java.util.ArrayList;

public class AFilmEditorGallery
extends Activity
implements PlaybackControl, Refresher, ScanListener
{
	/**
	 * Latest progress text from a thumbnail scan, written by onScanProgress.
	 */
	static String scanStatus;
	Activity host;
	private View rootView;
	private ZGallery gallery;
	private GalleryAdapter galleryAdapter;
	private Handler handler = new Handler();
	/**
	 * True on Honeycomb and later; it decides the icons and actions for the buttons at indexes 7
	 * and 8.
	 */
	private boolean hasActionBar;
	/**
	 * Position to restore: taken from the gallery before moves and on save, and from the bundle on
	 * recreation.
	 */
	private int savedSelection = 0;
	private int pendingIndex = 0;
	/**
	 * Two rows of seven buttons; buttonIcons gives the icon for each id at the same index, so both
	 * arrays must have the same length (14).
	 */
	final int[] buttonIds = {
			R.id.btn_11, R.id.btn_12, R.id.btn_13, R.id.btn_14, R.id.btn_15, R.id.btn_16, R.id.btn_17,
			R.id.btn_21, R.id.btn_22, R.id.btn_23, R.id.btn_24, R.id.btn_25, R.id.btn_26, R.id.btn_27};
	private int[] buttonIcons = {
			R.drawable.btn_move_beg, R.drawable.btn_move_prev3, R.drawable.btn_move_prev, 
			R.drawable.btn_act_play, R.drawable.btn_move_next, R.drawable.btn_move_next3, R.drawable.btn_move_end, 
			R.drawable.btn_view_list, R.drawable.btn_view_grid, R.drawable.btn_rename, R.drawable.btn_scan_video,  R.drawable.btn_scan_image,  R.drawable.btn_bg_sound, 
			R.drawable.btn_preferences}; 
	TextView titleView;
	private int defaultViewMode = 7;
	private int alternateViewMode = 8;
	ArrayList buttons = null;
	private int position = 0;

	public AFilmEditorGallery() {
		// Set in the constructor, before onCreate, so the button setup already sees it.
		hasActionBar = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
		this.type = 3;
	}

  private final int type;private Runnable refreshTask = new GalleryRefreshTask(this);
  
  private AdapterView.OnItemSelectedListener onSelectListener = new GalleryItemSelectListener(this);
  
  private AdapterView.OnItemClickListener onItemClickListener = new GalleryItemClickListener(this);
  
  public static void launch(Activity activity, PlaybackControl control)
  {
    control.setPendingAction(3);
    activity.finish();
    
    Intent intent = new Intent(activity, AFilmEditorGallery.class);
    intent.setAction(Intent.ACTION_VIEW);
    FileUtils.startActivityWithTransition(activity, intent);
  }
  
  /**
   * An out-of-range request falls back to the first clip, not the nearest one: with 5 clips, 7 or
   * -1 both select 0.
   */
  private void selectItem(int requested)
  {
    int count = FilmManager.instance.getClipCount();
    int index = requested >= 0 && requested < count ? requested : 0;
    this.gallery.setSelection(index);
  }
  
  /**
   * Clamps to the range 0 to count-1. From clip 1, step -3 gives -2 and selects 0; from clip 8 of
   * 10, step 3 gives 11 and selects 9. With no clips the target is -1, which selectItem turns into
   * 0.
   */
  private void moveSelection(int step)
  {
    this.savedSelection = this.gallery.getSelectedItemPosition();
    int i = this.savedSelection + step;
    if (i < 0) {
      i = 0;
    }
    int j = FilmManager.instance.getClipCount();
    if (i >= j) i = j - 1;
    selectItem(i);
  }
  
  final public int getPendingAction() {
    return this.position;
  }
  
  public final void setPendingAction(int action)
  {
    this.position = action;
  }
  
  /**
   * Removing first keeps only the latest posting of a runnable in the queue; with no handler,
   * nothing is posted.
   */
  final void postTask(Runnable task, long delayMillis)
  {
    if (this.handler != null)
    {
      this.handler.removeCallbacks(task);
      this.handler.postDelayed(task, delayMillis);
    }
  }
  
  final public void onScanProgress(String status)
  {
    scanStatus = status;
    // Delay 0 queues the update at once and replaces any earlier one still waiting.
    postTask(this.updatePathTask, 0L);
  }
  
  public final void setFullscreen(boolean enable)
  {
  }
  
  private Runnable scanTask = new GalleryRefreshRunnable(this);
  
  Runnable pollTask = new GalleryPollRunnable(this);
  
  private Runnable updatePathTask = new GalleryUpdateRunnable(this);
  
  private View.OnClickListener buttonClickListener = new GalleryButtonListener(this);
  
  /**
   * Codes are shifted by one, so code 0 reaches case 1. Codes 0 to 6 move through or play clips; 7
   * and 8 switch view, or open and save, depending on hasActionBar; 9 saves, 10 and 12 call the
   * provider, 11 scans images and 13 opens settings.
   */
  final void handleButton(int actionCode) {
    switch (actionCode + 1) {
    case 1: 
      selectItem(0);
      break;
    case 2: 
      moveSelection(-3);
      break;
    case 3: 
      moveSelection(-1);
    
      break;
    case 4: 
      this.savedSelection = this.gallery.getSelectedItemPosition();
      ActionResources.getProvider().launchPlayer(this.host, this.savedSelection, 2, FilmMenuHelper.mainTitle, true);
      // falls through to select the next clip
    case 5: 
      moveSelection(1);
      break;
    case 6: 
      moveSelection(3);
      
      break;
    case 7: 
      selectItem(FilmManager.instance.getClipCount() - 1);
      break;
    case 8: 
      if (this.hasActionBar) {
        AFilmEditor.launch(this.host, this);
      }
      else {
        AFilmOpen.startFilmOpen(this.host);
      }
      break;
    case 9: 
      if (this.hasActionBar) {
        ActionResources.getProvider().onPause(this.host);
      }
      else if (FilmManager.instance.isModified()) {
        this.position = 0;
        FilmMenuHelper.saveAndContinue(this.host, this);
      }
      
      break;
    case 10: 
      FilmMenuHelper.startFilmSave(this);
      break;
    case 11: 
      ActionResources.getProvider().onResume(this.host);
      break;
    case 12: 
      AFolderScan.launch(this.host, MediaType._media_type_image);
      break;
    case 13: 
      ActionResources.getProvider().prepare(this.host);
      break;
    case 14: 
      ASettings.launch(this.host);
    }
  }
  

  final public boolean isMuted()
  {
    return false;
  }
  
  /**
   * true defers a refresh by 100 ms; false refreshes at once.
   */
  final public void setMuted(boolean mute)
  {
    if (mute) {
      postTask(this.refreshTask, 100L);
    } else {
      refreshGallery();
    }
  }
  
  /**
   * Setting the adapter again rebuilds the gallery and loses the selection, so the old position is
   * read first. It is reapplied through selectItem, which falls back to 0 if the film now has
   * fewer clips.
   */
  final void refreshGallery() {
    int i = this.gallery.getSelectedItemPosition();
    this.gallery.setAdapter(this.galleryAdapter);
    selectItem(i);
    this.gallery.requestFocus();
  }
  
  final public void refresh() {
    FilmMenuHelper.updateTitle(this);
  }
  
  /**
   * A newly opened film starts at clip 0, gets its thumbnails prepared, then starts a scan with
   * this activity as listener.
   */
  final public void onFilmOpened() {
    selectItem(0);
    FilmMenuHelper.initThumbnails(this);
    startScan();
    this.position = 0;
  }
  
  final public void onNewFilm() {
    selectItem(0);
    refreshGallery();
  }
  
  /**
   * The task receives the handler and scanTask; no reference to it is kept here.
   */
  final void startScan() {
    new MediaScanTask(this, this.handler, this.scanTask, this);
  }
  
  /**
   * The scan's cancel test defers to the helper's cancelled flag.
   */
  final public boolean isCancelled()
  {
    return FilmMenuHelper.isThumbnailScanCancelled();
  }
  
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    
    FilmMenuHelper.handleActivityResult(this, this, requestCode, resultCode, data);
    refreshGallery();
  }
  
  public boolean onContextItemSelected(MenuItem item)
  {
    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
    // The gallery position is used as the clip index.
    return FilmMenuHelper.handleClipOptionsItem(this, item, info.position);
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    this.host = this;
    // Must come before setContentView.
    getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
    FilmManager.instance.setListener(this);
    
    LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
    this.rootView = inflater.inflate(R.layout.main_gallery, null);
                    setContentView(this.rootView);
    this.titleView = ((TextView)this.rootView.findViewById(R.id.idTextGallery));            this.gallery = ((ZGallery)this.rootView.findViewById(R.id.idGallery));registerForContextMenu(this.gallery);

                    this.galleryAdapter = new GalleryAdapter(this, this);
                    this.gallery.setOnItemClickListener(this.onItemClickListener);
                    this.gallery.setOnItemSelectedListener(this.onSelectListener);
                    this.gallery.setAnimationDuration(500);
    
    // Buttons are collected and wired only once per instance.
    if (this.buttons == null) {
      this.buttons = new ArrayList();
      for (int i = 0; i < this.buttonIds.length; i++) {
        ImageButton button = (ImageButton)this.rootView.findViewById(this.buttonIds[i]);
        button.setOnClickListener(this.buttonClickListener);
        button.setBackgroundResource(this.buttonIcons[i]);
        // Without an action bar, the view-switch buttons at 7 and 8 show open and save icons,
        // matching the open and save actions handleButton takes for them.
        if (!this.hasActionBar) {
          if ((i == 7) || (i == 8)) {
            if (i == 7) button.setBackgroundResource(R.drawable.btn_file_open);
            if (i == 8) { button.setBackgroundResource(R.drawable.btn_file_save);
            }
          }
        }
        // Only indexes 0 to 6 show.
        button.setVisibility(i < this.buttonIds.length / 2 ? View.VISIBLE : View.GONE);
        this.buttons.add(button);
      }
    }
    
    if (savedInstanceState != null) {
      super.onRestoreInstanceState(savedInstanceState);
      FilmMenuHelper.restoreFromBundle(savedInstanceState);
      FilmMenuHelper.setCurrentFilm(this, FilmMenuHelper.filmPath);
      this.savedSelection = savedInstanceState.getInt("gallery_sel");
    }
    
    FilmMenuHelper.updateTitle(this);
    // Only a nonzero saved position is applied here.
    if (this.savedSelection > 0)
    {
      selectItem(this.savedSelection);
    }
    
    // The first refresh runs 500 ms after creation.
    postTask(this.refreshTask, 500L);
  }
  
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
  {
    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
    
    FilmMenuHelper.buildClipContextMenu(this, menu, info.position);
  }
  
  public boolean onCreateOptionsMenu(Menu menu) {
    FilmMenuHelper.hideMenuItemsExcept(menu, 5);
    return true;
  }
  
  public void onDestroy() {
    // Teardown runs before super.onDestroy and is unconditional, unlike in the list view.
    FilmMenuHelper.onEditorDestroy(this, this);
    super.onDestroy();
  }
  
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_SEARCH) {
      ASearch.launch(this, false, "");
      return true;
    }
    
    return super.onKeyUp(keyCode, event);
  }
  
  public boolean onOptionsItemSelected(MenuItem item) {
    return FilmMenuHelper.handleMainMenuItem(this, this, item, 5);
  }
  
  protected void onPause()
  {
    super.onPause();
  }
  
  protected void onResume()
  {
    super.onResume();
    refreshGallery();
    // Records the gallery as view 1.
    FilmMenuHelper.setActivityAt(this, 1);
  }
  
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    FilmMenuHelper.saveState(outState);
    // Read at save time so it matches what onCreate restores from gallery_sel.
    this.savedSelection = this.gallery.getSelectedItemPosition();
    outState.putInt("gallery_sel", this.savedSelection);
  }
}
