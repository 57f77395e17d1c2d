/*
 * Shows the current film's clips in a GridView whose cell size comes from a thumbnail-size
 * setting, with the same listener role and helper-driven menus as the other editor views. onCreate
 * sizes the grid, builds the ClipGridAdapter, restores helper state, then schedules a refresh 500
 * ms later. Thumbnail scans run through MediaScanTask with this activity as listener, and
 * onScanProgress hands the status to updatePathTask through the static scanStatus. onDestroy
 * clears the grid, adapter and handler, after which postTask posts nothing.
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
import android.widget.GridView;

import com.dorlanix.vfs.utils.AppSettings;
import com.dorlanix.vfs.utils.FilmManager;
import com.dorlanix.vfs.utils.MediaScanTask;
import com.dorlanix.vfs.utils.PlaybackControl;
import com.dorlanix.vfs.utils.Refresher;
import com.dorlanix.vfs.utils.ScanListener;
import com.dorlanix.vfs.vfm22.R;

public class AFilmEditorGrid
extends Activity
implements PlaybackControl, Refresher, ScanListener
{
	Activity host;
	private View rootView;
  private GridView gridView;
  private ClipGridAdapter gridAdapter;
  private int selectedIndex = 0;
  
  /**
   * Read from settings on Honeycomb and later and overridden by a saved bundle; on older versions
   * without a bundle it stays 0.
   */
  private int thumbSize = 0;
  
  private Handler handler = new Handler();
  
  static String scanStatus;
  

  private int position = 0;
  
  /**
   * Stored by setFullscreen and returned by isMuted.
   */
  private boolean flag = false;
  
  private Runnable refreshTask = new GridUpdateRunnable(this);
  
  private Runnable scanTask = new GridRefreshRunnable(this);
  
  Runnable updateTask = new GridPollRunnable(this);
  
  private AdapterView.OnItemClickListener onItemClickListener = new GridItemClickListener(this);
  
  final public int getPendingAction()
  {
    return this.position;
  }
  
  final public void setPendingAction(int action)
  {
    this.position = action;
  }
  
  /**
   * The null check matters because onDestroy clears handler; later posts are dropped.
   */
  final void postTask(Runnable task, long delayMillis)
  {
    if (this.handler != null)
    {
      this.handler.removeCallbacks(task);
      this.handler.postDelayed(task, delayMillis);
    }
  }
  
  /**
   * Zero delay queues the sync at once, replacing one still waiting.
   */
  final public void onScanProgress(String status)
  {
    scanStatus = status;
    postTask(this.updatePathTask, 0L);
  }
  
  public final void setFullscreen(boolean enable)
  {
    this.flag = enable;
  }
  
  private Runnable updatePathTask = new GridSyncRunnable(this);
  
  /**
   * true defers a grid refresh by 100 ms; false refreshes now.
   */
  final public void setMuted(boolean mute) {
    if (mute) {
      postTask(this.refreshTask, 100L);
    } else {
      refreshGrid();
    }
  }
  
  /**
   * Returns the last value passed to setFullscreen.
   */
  final public boolean isMuted()
  {
    return this.flag;
  }
  
  final void startScan() { new MediaScanTask(this, this.handler, this.scanTask, this); }
  
  
  final public void refresh()
  {
    FilmMenuHelper.updateTitle(this);
  }
  
  /**
   * Prepares thumbnails, starts a scan for the opened film and clears the pending action.
   */
  final public void onFilmOpened() { FilmMenuHelper.initThumbnails(this);
    startScan();
    this.position = 0;
  }
  
  final public void onNewFilm() {
    refreshGrid();
  }
  
  /**
   * Resetting the adapter and invalidating the views redraws every cell from the current film.
   */
  final void refreshGrid() {
    this.gridView.setAdapter(this.gridAdapter);
    this.gridView.invalidateViews();
  }
  
  final public boolean isCancelled()
  {
    return FilmMenuHelper.isThumbnailScanCancelled();
  }
  
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    
    FilmMenuHelper.handleActivityResult(this, this, requestCode, resultCode, data);
  }
  
  public boolean onContextItemSelected(MenuItem item)
  {
    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
    return FilmMenuHelper.handleClipOptionsItem(this, item, info.position);
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    this.host = this;
    getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
    FilmManager.instance.setListener(this);
    LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
    this.rootView = inflater.inflate(R.layout.main_grid, null);
                    setContentView(this.rootView);
    this.gridView = ((GridView)this.rootView.findViewById(R.id.grid_layout));
    this.gridView.setPadding(4, 4, 4, 4);
    
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      this.gridView.setVerticalSpacing(24);
      this.gridView.setHorizontalSpacing(16);
      // These widths are provisional; once the adapter exists, the column width becomes its cell
      // width plus 16 on every version.
      this.gridView.setColumnWidth(260);
      this.thumbSize = AppSettings.getInstance().getGridThumbnailSize();
    } else {
      this.gridView.setVerticalSpacing(8);
      this.gridView.setHorizontalSpacing(8);
      this.gridView.setColumnWidth(128);
    }
    
    if (savedInstanceState != null) {
      // A saved size wins over the settings value, so a recreated grid keeps its cell size.
      this.thumbSize = savedInstanceState.getInt("thumb_size");
    }
    
                    // The stored size is passed through AppSettings.getThumbnailSize before the
                    // adapter gets it.
                    this.gridAdapter = new ClipGridAdapter(this, AppSettings.getThumbnailSize(this.thumbSize));
    
    this.gridView.setColumnWidth(this.gridAdapter.getCellWidth() + 16);
    this.gridView.setOnItemClickListener(this.onItemClickListener);
    
    registerForContextMenu(this.gridView);
    // On recreation the helper state and film path are restored before the title update.
    if (savedInstanceState != null) {
      super.onRestoreInstanceState(savedInstanceState);
      FilmMenuHelper.restoreFromBundle(savedInstanceState);
      FilmMenuHelper.setCurrentFilm(this, FilmMenuHelper.filmPath);
    }
    
    FilmMenuHelper.updateTitle(this);
    refreshGrid();
    
    postTask(this.refreshTask, 500L);
  }
  
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
  {
    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
    
    FilmMenuHelper.buildClipContextMenu(this, menu, info.position);
  }
  
  public boolean onCreateOptionsMenu(Menu menu)
  {
    // Menu key 6 identifies the grid.
    FilmMenuHelper.hideMenuItemsExcept(menu, 6);
    return true;
  }
  
  public void onDestroy()
  {
    FilmMenuHelper.onEditorDestroy(this, this);
    super.onDestroy();
    // Cleared after teardown; with handler null, postTask does nothing.
    this.gridView = null;
    this.gridAdapter = null;
    this.handler = null;
  }
  
  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    if (keyCode == KeyEvent.KEYCODE_SEARCH) {
      ASearch.launch(this, false, "");
      return true;
    }
    
    return super.onKeyUp(keyCode, event);
  }
  
  public boolean onOptionsItemSelected(MenuItem item)
  {
    return FilmMenuHelper.handleMainMenuItem(this, this, item, 6);
  }
  
  protected void onPause()
  {
    super.onPause();
  }
  
  protected void onResume()
  {
    super.onResume();
    refreshGrid();
    // Records the grid as view 2.
    FilmMenuHelper.setActivityAt(this, 2);
  }
  
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    FilmMenuHelper.saveState(outState);
    // onCreate reads this back to rebuild the adapter at the same size.
    outState.putInt("thumb_size", this.thumbSize);
  }
}
