/*
 * Shows the open film's editing menu as an expandable list in which at most one group is open at a
 * time, and serves as the film manager's PlaybackControl and Refresher listener. onCreate picks
 * the film to show from one of these sources: restored instance state, a film supplied by the
 * launching intent, intent extras, or the last film named in settings, with a demo film created
 * when that fails. A static flag set by launch makes the next onCreate skip intent parsing, and
 * the next handleMenuAction call clears it. onResume posts a delayed MenuActionRunnable with the
 * last view index. The awaitingChoice flag decides whether handleMenuAction switches to another
 * view.
 */
package com.dorlanix.vfs.film_ui;

import android.app.Activity;
import android.app.ExpandableListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.dorlanix.vfs.utils.ActionResources;
import com.dorlanix.vfs.utils.AppSettings;
import com.dorlanix.vfs.utils.FileUtils;
import com.dorlanix.vfs.utils.FilmIntent;
import com.dorlanix.vfs.utils.FilmManager;
import com.dorlanix.vfs.utils.PlaybackControl;
import com.dorlanix.vfs.utils.Refresher;
import com.dorlanix.vfs.utils.TextHolder;
import com.dorlanix.vfs.vfm22.R;

public class AFilmEditor
extends ExpandableListActivity
implements PlaybackControl, Refresher
{
  Activity host;
  private Handler handler = new Handler();
  
  private ExpandableListAdapter adapter = null;
  private ExpandableListView listView = null;
  
  /**
   * Static so it carries over from a launch call to onCreate of the new instance; while true,
   * onCreate skips intent parsing and, with no extras, reuses FilmMenuHelper.filmPath.
   */
  private static boolean skipIntentHandling = false;
  
  /**
   * Switches to this list view from another screen: it records pending action 3 on the caller's
   * control, finishes the caller, then starts this activity with ACTION_VIEW; the flag is set
   * before the start so the new instance's onCreate sees it.
   */
  public static void launch(Activity activity, PlaybackControl playerBase)
  {
    playerBase.setPendingAction(3);
    activity.finish();
    
    skipIntentHandling = true;
    
    Intent intent = new Intent(activity, AFilmEditor.class);
    intent.setAction(Intent.ACTION_VIEW);
    
    FileUtils.startActivityWithTransition(activity, intent);
  }
  
  /**
   * Makes the intent's film current: a new FilmManager built on the intent's reader replaces the
   * shared instance, the path becomes current and joins the recent files, the player gets the URI,
   * exit-on-end flag and end clip, and a refresh follows 100 ms later.
   */
  private void openProject(FilmIntent filmIntent)
  {
    FilmManager.instance = new FilmManager(this, filmIntent.filmReader);
    FilmMenuHelper.setCurrentFilm(this, filmIntent.filmPath);
    AppSettings.getInstance().addRecentFile(filmIntent.filmPath);
    
    AMediaPlayer.setPendingFilm(filmIntent.uri, filmIntent.exitOnFilmOver, filmIntent.endClip);
    
    postTask(this.refreshTask);
  }
  
  /**
   * Removing the task before posting collapses repeated calls into one run, 100 ms after the last
   * call.
   */
  private void postTask(Runnable task)
  {
    if (this.handler != null)
    {
      this.handler.removeCallbacks(task);
      this.handler.postDelayed(task, 100L);
    }
  }
  
  private Runnable refreshTask = new PendingFilmRunner(this);
  
  /**
   * Index of the single expanded group, or -1 for none; saved as sel_group across recreation.
   */
  private int expandedGroup = -1;
  
  /**
   * The adapter is created once and reused; setting it again makes the list rebuild from the
   * current film.
   */
  private void refreshAdapter()
  {
    if (this.adapter == null) {
      this.adapter = new FilmEditorMenuAdapter(this, this);
    }
    setListAdapter(this.adapter);
  }
  
  /**
   * Holds the pending action code from setPendingAction, such as 3 before a view switch;
   * onFilmOpened resets it to 0.
   */
  private int position = 0;
  
  
  final public int getPendingAction() {
    return this.position;
  }
  
  final public void setFullscreen(boolean enable)
  {
  }
  
  public final void setPendingAction(int action)
  {
    this.position = action;
  }
  

  /**
   * The first call after launch only clears skipIntentHandling. After that, an action runs only
   * while awaitingChoice is set: code 0 just clears the flag, and nonzero codes enable the film
   * manager before switching. Either way awaitingChoice ends false, so later calls do nothing
   * until it is set again.
   */
  final void handleMenuAction(int actionCode) {
	  if (skipIntentHandling) {
		  skipIntentHandling = false;
    }
    else if (this.awaitingChoice) {
      // 1 switches to the gallery view, 2 to the grid view
      if (actionCode != 0) {
        FilmManager.setEnabled(true);
        switch (actionCode) {
        case 1: 
          AFilmEditorGallery.launch(this, this);
          break;
        case 2: 
          ActionResources.getProvider().onPause(this);
        }
      }
      
      this.awaitingChoice = false;
    }
  }
  


  final public boolean isMuted()
  {
    return false;
  }
  
  /**
   * The argument is ignored; every call rebuilds the list from the current film.
   */
  final public void setMuted(boolean mute)
  {
    refreshAdapter();
  }
  
  final public void refresh()
  {
    FilmMenuHelper.updateTitle(this);
  }
  
  /**
   * Rebuilds the list for the newly opened film and clears any pending action.
   */
  final public void onFilmOpened()
  {
    refreshAdapter();
    this.position = 0;
  }
  
  final public void onNewFilm()
  {
    refreshAdapter();
  }
  
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    

    FilmMenuHelper.handleActivityResult(this, this, requestCode, resultCode, data);
  }
  
  public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
  {
    // The child's row id is handed to the helper as the action code, together with its group
    // position.
    return FilmMenuHelper.handleClipMenuAction(this, this, (int)id, groupPosition);
  }
  
  /**
   * A selection on a child row is reported as handled but does nothing; group rows go to the clip
   * options with the group index.
   */
  public boolean onContextItemSelected(MenuItem item)
  {
    ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo)item.getMenuInfo();
    
    long packedPosition = info.packedPosition;
    
    if (ExpandableListView.getPackedPositionType(packedPosition) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
      return true;
    }
    if (ExpandableListView.getPackedPositionType(packedPosition) == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
      return FilmMenuHelper.handleClipOptionsItem(this, item, ExpandableListView.getPackedPositionGroup(packedPosition));
    }
    return false;
  }
  
  /**
   * Set at startup from settings or by an open-film intent in onResume; handleMenuAction consumes
   * it.
   */
  private boolean awaitingChoice = false;
  
  /**
   * True once the activity is finishing with result code 4 because the intent was rejected;
   * onResume then finishes again, and onDestroy skips the editor teardown.
   */
  private boolean resultSet = false;
  

  public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		host = this;
		// Window features must be requested before setContentView, which follows.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		// FilmManager.instance must already exist here; openProject may replace it later.
		FilmManager.instance.setListener(this);
		setContentView(R.layout.main_list);
		listView = getExpandableListView();
		registerForContextMenu(listView);
		// On recreation the expanded group and the helper's film path come from the bundle, and no
		// intent is handled.
		if (savedInstanceState != null) {
		expandedGroup = savedInstanceState.getInt("sel_group");
		super.onRestoreInstanceState(savedInstanceState);
		FilmMenuHelper.restoreFromBundle(savedInstanceState);
		FilmMenuHelper.setCurrentFilm(this, FilmMenuHelper.filmPath);
		} else {
		Intent intent = getIntent();
		// Each path that opens or rejects a film returns early.
		if (!skipIntentHandling){
			FilmIntent filmIntent = FilmIntent.getInstance();
			if (intent != null) {
				boolean handled = filmIntent.handleIntent(this, intent);
				if (handled) {
					openProject(filmIntent);
					return;
				}
			}
		// A failed intent finishes at once with result code 4 and the reply FilmIntent builds.
		if (filmIntent.failed) {
			this.resultSet = true;
			setResult(4, filmIntent
				.buildReplyIntent());
			finish();
			return;
	        }
			String action = intent != null ? intent.getAction() : null;
			// A VIEW intent that handleIntent did not take is parsed directly; a parse failure
			// ends the activity the same way, and a non-null reader means there is a film to open.
			if (action != null && Intent.ACTION_VIEW.equals(action)) {
			filmIntent.parseIntent(this, intent);
				if ((filmIntent.failed)
				|| (!filmIntent.isSuccess())) {
				this.resultSet = true;
				setResult(4, filmIntent
				.buildReplyIntent());
				finish();
				return;
				}
			if (filmIntent.filmReader != null) {
			openProject(filmIntent);
			return;}}}
			// Reached when no intent opened a film: extras restore the helper state, a launch
			// reuses the current path, and otherwise settings decide.
			Bundle savedState = intent != null ? intent.getExtras() : null;
			if (savedState != null) {
			FilmMenuHelper.restoreState(this, savedState);
		}else if (skipIntentHandling) {
			FilmMenuHelper.setCurrentFilm(this, FilmMenuHelper.filmPath);
		} else {
			String filmFilePath = "";
			boolean filmLoadFailed = false;
			// With this setting off, nothing is loaded and the path keeps its initial value.
			boolean loadLastFilm = AppSettings.getInstance().isOpenLastFilmOnStartup();
			if (loadLastFilm) {
				filmFilePath = AppSettings.getInstance().getLastFilePath();
				boolean fileExists = FileUtils.exists(filmFilePath);
				if (!fileExists) {
					filmLoadFailed = true;
				} else {
					TextHolder exceptionMessage = new TextHolder();
					boolean loaded = FilmManager.instance.loadFilm(filmFilePath, exceptionMessage);
					if (!loaded) {
						filmLoadFailed = true;
					}
				}
			}
			if (filmLoadFailed) {
				String demoDir = FilmManager.getRootDirectory() + "/" + "Demo";
				filmFilePath = demoDir + "/" + "DemoFilm.vfilm";
				FilmMenuHelper.createSampleFilm(this, demoDir, FilmManager.instance);
				String author = ActionResources.getProvider().getAppTitle(this);
				String info = getString(R.string.dlg_about_copyright);
				String url = ActionResources.getProvider().getHomeUrl(this);
				String header = FileUtils.buildHtmlHeader(author, info, url);                FilmManager.instance.saveFilmOrToast(filmFilePath, header);
			}
			FilmMenuHelper.setCurrentFilm(this, filmFilePath);
			// Startup returns to the last view only if the settings ask for it.
			awaitingChoice = AppSettings.getInstance().isOpenLastViewOnStartup();
		}
	}}
  
  /**
   * Only group rows get a context menu; a long press on a child builds none.
   */
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
  {
    ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo)menuInfo;
    long packedPosition = info.packedPosition;
    if (ExpandableListView.getPackedPositionType(packedPosition) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) return;
        int type = ExpandableListView.getPackedPositionType(packedPosition);
        int groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);
    if (type != ExpandableListView.PACKED_POSITION_TYPE_GROUP) return;
      FilmMenuHelper.buildClipContextMenu(this, menu, groupPosition);
  }

  public boolean onCreateOptionsMenu(Menu menu)
  {
    // Each view keeps its own menu key: 4 here, 5 in the gallery, 6 in the grid.
    FilmMenuHelper.hideMenuItemsExcept(menu, 4);
    return true;
  }
  
  protected void onDestroy()
  {
    super.onDestroy();
    // Teardown is skipped when the activity ended with result 4 from a rejected intent.
    if (!this.resultSet) {
      FilmMenuHelper.onEditorDestroy(this, this);
    }
  }
  
  public void onGroupCollapse(int groupPosition)
  {
    super.onGroupCollapse(groupPosition);
  }
  
  /**
   * Keeps at most one group open: expanding group 5 while group 2 is open collapses 2 first, then
   * records 5.
   */
  public void onGroupExpand(int groupPosition)
  {
    if ((-1 != this.expandedGroup) && (this.expandedGroup != groupPosition)) {
      getExpandableListView().collapseGroup(this.expandedGroup);
    }
    super.onGroupExpand(groupPosition);
    this.expandedGroup = groupPosition;
  }
  
  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    // Back sets result 3 only when the shared player holds a pending film URI, and default
    // handling still runs.
    if (keyCode == KeyEvent.KEYCODE_SEARCH) {
      // Search opens the search screen and consumes the key.
      ASearch.launch(this, false, "");
      return true; }
    if ((keyCode == KeyEvent.KEYCODE_BACK) && 
      (AMediaPlayer.getSharedState().uri != null)) {
      setResult(3);
    }
    
    return super.onKeyUp(keyCode, event);
  }
  
  public boolean onOptionsItemSelected(MenuItem item)
  {
    return FilmMenuHelper.handleMainMenuItem(this, this, item, 4);
  }
  
  protected void onPause()
  {
    super.onPause();
  }
  
  protected void onResume() {
    super.onResume();
    refreshAdapter();
    // Drops a remembered group that no longer exists before expanding it, e.g. group 3 after the
    // film shrank to 3 clips.
    if ((this.expandedGroup >= 0) && 
      (this.expandedGroup >= FilmManager.instance.getClipCount())) {
      this.expandedGroup = -1;
    }
    if ((this.expandedGroup >= 0) && (this.adapter.getGroupCount() > 0)) {
      this.listView.expandGroup(this.expandedGroup);
    }
    
    FilmIntent intent = FilmIntent.getInstance();
    int lastView = AppSettings.getInstance().getLastViewIndex();
    // Records this list as view 0; the gallery uses 1 and the grid 2.
    FilmMenuHelper.setActivityAt(this, 0);
    // A rejected intent finishes again with the same reply if the activity resumes before it is
    // gone.
    if (this.resultSet) {
      setResult(4, intent
        .buildReplyIntent());
      finish();
    } else {
      // An open-film intent makes the next menu action count as a view choice.
      if (intent.openFilmAction) {
        this.awaitingChoice = true;
      }
      
      // The runnable carries the last view index from settings and runs after the 100 ms delay.
      postTask(new MenuActionRunnable(this, lastView));
    }
  }
  
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    // onCreate reads this back into expandedGroup.
    outState.putInt("sel_group", this.expandedGroup);
    FilmMenuHelper.saveState(outState);
  }
}
