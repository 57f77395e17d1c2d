/*
 * Shows a search screen for media folders and hands the chosen result back to the screen that
 * opened it. The search text comes from the launch extras, from saved state, or from the text of
 * the last static query. Matches from the static query appear as groups of an expandable list, and
 * a pick returns the folder name, a clip index and a post-action to the caller. The query,
 * progress helper, scanned path and checkbox state are static, so they outlive an instance across
 * orientation change. Scan progress reaches onScanProgress, which reposts searchRunnable on the
 * handler, and selectedGroup keeps at most one group expanded.
 */
package com.dorlanix.vfs.film_ui;

import android.app.Activity;
import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;

import com.dorlanix.vfs.utils.ActionResources;
import com.dorlanix.vfs.utils.FileUtils;
import com.dorlanix.vfs.utils.IndexedLabel;
import com.dorlanix.vfs.utils.ItemList;
import com.dorlanix.vfs.utils.MediaFolder;
import com.dorlanix.vfs.utils.ProgressHelper;
import com.dorlanix.vfs.utils.ScanListener;
import com.dorlanix.vfs.utils.TagQuery;
import com.dorlanix.vfs.utils.ViewUtils;
import com.dorlanix.vfs.vfm22.R;

public class ASearch extends ExpandableListActivity implements ScanListener {

	Activity activity;
	AsyncTask task = null;
	/**
	 * Built while the activity is constructed, so it is bound to that thread's looper, and
	 * runnables posted here run on it.
	 */
	Handler handler = new Handler();
    private ExpandableListAdapter adapter = null;
    private ExpandableListView listView = null;
    /**
     * -1 means no group is expanded; it is saved under "sel_group" and re-expanded in onResume.
     */
    private int selectedGroup = -1;

    String searchString = ""; // extras that survive orientation change

	EditText searchInput;
    Button searchButton;
    CheckBox currentFilmCheck;
    private ImageButton voiceButton;
    private View contentView;
    /**
     * Read from the "film_open" extra; when true, the current-film checkbox is hidden and
     * unchecked.
     */
    private boolean filmOpen;

	/**
	 * Recomputed as !filmOpen in every onCreate, so it reflects the latest launch.
	 */
	private static boolean currentFilmEnabled = true;
	static boolean currentFilmChecked = false;
	/**
	 * Holds only the last path passed to onScanProgress; earlier paths are overwritten.
	 */
	static String scannedPath;

	/*
	 * static media file filter
	 */
	static TagQuery query = null; // static since it survives orientation change
									// -- where search is resumed

	/*
	 * progress dialog etc
	 */
	private static ProgressHelper progress = null;

	/*
	 * methods
	 */
	static ItemList buildEntryList(Context context, int index) {
		// Builds one label per item of match index, each tagged with its item position. Query must
		// be non-null and index must be valid in query.matches.
		ItemList list = new ItemList();
		MediaFolder mf = (MediaFolder) query.matches.get(index);
		for (int i = 0; i < mf.getCount(); i++) {
			list.items.add(new IndexedLabel(i, mf.getItem(i).describe(context)));
		}
		return list;
	}

	/**
	 * Starts the screen with request code 70; the two extras are read back in onCreate only on
	 * first creation.
	 */
	public static void launch(Activity parent, boolean film_open, String text) {
		Intent intent = new Intent(parent, ASearch.class);
		intent.setAction(Intent.ACTION_VIEW);

		Bundle bundle = new Bundle();
		bundle.putBoolean("film_open", film_open);
		bundle.putString("search_string", text);
		intent.putExtras(bundle);

		FileUtils.startActivityForResultWithTransition(parent, intent, 70);
	}

	/**
	 * The helper is static so the search task can reach it; it is dropped when its screen is
	 * destroyed. Nulling it makes the next showProgress build a fresh one for the current activity.
	 */
	public static void dismissProgress() {
		if (progress != null) {
			progress.dismiss();
			progress = null;
		}
	}

	/**
	 * Does nothing when no helper exists, for example after onDestroy has dismissed it.
	 */
	public static void updateProgressMessage(String text) {
		if (progress != null) {
			progress.updateMessage(text);
		}
	}

	final void initAdapter() {
		// The adapter is created once per instance, so repeated calls reattach the same one.
		if (this.adapter == null) {
			this.adapter = new SearchResultsAdapter(this, this);
		}
		setListAdapter(this.adapter);
	}

	public final void showProgress() {
		// Reuses a live helper; after dismissProgress, a new one is bound to this activity.
		if (progress == null) {
			progress = new ProgressHelper(this, "Searching");
		}
		progress.show();
	}

	/**
	 * Puts the folder name into the intent data and adds "b_current", "post_action" and
	 * "clip_indx", then finishes with RESULT_OK. PlayClickListener calls it with clip 0 and
	 * "post_act_play".
	 */
	final void returnResult(int index, int clip_index, String post_act) {
		MediaFolder mf = (MediaFolder) query.matches.get(index);
		String path = mf.getName();		
		
	    Intent intent = new Intent();
		intent.setData(Uri.parse(path));	    
	    
		Bundle bundle = new Bundle();
	    bundle.putBoolean("b_current", query.currentFilmOnly);
	    bundle.putString("post_action", post_act);
	    bundle.putInt("clip_indx", clip_index);
	    intent.putExtras(bundle);
	    
	    setResult(RESULT_OK, intent);
	    finish();
	}

	/**************** listeners ******************/

	/*
	 * callback of ScanListener
	 */
	@Override
	public final void onScanProgress(String path) {
		scannedPath = path;
		// Removing first collapses a burst of progress calls into one pending run, which then sees
		// only the newest scannedPath.
		handler.removeCallbacks(searchRunnable);
		handler.postDelayed(searchRunnable, 0);
	}

	@Override
	public final boolean isCancelled() {
		// With no helper, the scan is told it is cancelled, so a search outlives neither a
		// dismissal nor a destroy.
		return (progress != null) ? progress.isCancelled() : true;
	}

	/**************** handlers ******************/

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results for request code 71 reach the voice helper, which writes into
		// the search field.
		if ((requestCode == 71)
				&& (resultCode == RESULT_OK)) {
			VoiceSearchHelper.handleVoiceResult(this, data, searchInput);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent;

		activity = this;
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.act_search, null);
		setContentView(contentView);
		
		// recovering the instance state
		if (savedInstanceState == null) {
			// On first creation the extras are used; if there are none, defaults are false and "".
			// On re-creation the saved state is used instead, including the expanded group.
			intent = getIntent();
			Bundle extras = (intent != null) ? intent.getExtras() : null;
			if (extras != null) {
				filmOpen = extras.getBoolean("film_open");
				searchString = extras.getString("search_string");
			} else {
				filmOpen = false;
				searchString = "";
			}
		} else {
			filmOpen = savedInstanceState.getBoolean("film_open");
			searchString = savedInstanceState.getString("search_string");
			selectedGroup = savedInstanceState.getInt("sel_group");
		}

	    currentFilmEnabled = !filmOpen;
	    // An empty text with a live static query takes that query's text, so a resumed search
	    // shows what was searched.
	    if( FileUtils.isEmpty(searchString) && (query != null)  )
	    	searchString = query.text;

	    setTitle(R.string.msg_search_films);
				
		currentFilmCheck = (CheckBox) contentView
				.findViewById(R.id.id_chk_current);
		// When the option is disabled, the box is forced unchecked whatever the static value
		// holds.
		currentFilmCheck.setChecked(currentFilmEnabled ? currentFilmChecked
				: false);
		currentFilmCheck
				.setOnCheckedChangeListener(new SearchCheckListener(this));
		currentFilmCheck.setVisibility(currentFilmEnabled ? View.VISIBLE
				: View.GONE);
		searchInput = (EditText) contentView.findViewById(R.id.id_text2search);
		ViewUtils.setUriInput(searchInput, 32);
		
		searchInput.setText(searchString); 

		searchInput.addTextChangedListener(new SearchTextWatcher(this));

		// Go search
		searchButton = (Button) contentView.findViewById(R.id.id_btn_search_go);
	    // Go starts disabled for empty text.
	    searchButton.setEnabled(!FileUtils.isEmpty(searchInput.getText().toString()));
		searchButton.setOnClickListener(new SearchButtonListener(this));
		
		// search by voice
		voiceButton = (ImageButton) contentView.findViewById(R.id.id_btn_voice);
		voiceButton.setOnClickListener(new SearchClickListener(this));

		searchInput.requestFocus();

		// context menu on the result list
		listView = getExpandableListView();
		registerForContextMenu(listView);

		/*
		 * initialize adapter
		 */
		initAdapter();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionResources.getProvider().addMenuItem(menu, getString(R.string.button_close), android.R.drawable.ic_menu_close_clear_cancel );
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissProgress();
	}

	@Override
	public void onGroupCollapse(int groupPosition) {
		super.onGroupCollapse(groupPosition);
		selectedGroup = -1;
	}

	@Override
	public void onGroupExpand(int groupPosition) {

		// Collapses the previously expanded group only when a different group opens, which keeps a
		// single group open.
		if (-1 != selectedGroup) {
			if (selectedGroup != groupPosition)
				getExpandableListView().collapseGroup(selectedGroup);
		}
		super.onGroupExpand(groupPosition);
		selectedGroup = groupPosition;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		String label = item.getTitle().toString();
		// Both the title item and the close item finish with RESULT_OK and no data.
		if (label.equals(getTitle())) {
			setResult(Activity.RESULT_OK);
			finish();
		} else if (label.equals(getString(R.string.button_close))) {
	    	setResult(Activity.RESULT_OK);
			finish();
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		 final int n = adapter.getGroupCount();
		   // Nothing is restored without a selection or with no results.
		   if(   ((selectedGroup<0) 	||  (n<=0)  ))
			   return;
		   if(   (selectedGroup>=n) 	)
		   {
			   // A saved index past the end falls back to the first group; for example, 5 with 3
			   // groups expands group 0.
			   selectedGroup = 0;
		   }
		   listView.expandGroup(selectedGroup);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Saves the field's current text, not the launch text, so edits survive re-creation.
		searchString = searchInput.getText().toString();
		outState.putString("search_string", searchString);
		outState.putBoolean("film_open", filmOpen);
		outState.putInt("sel_group", selectedGroup);
	}

	/**************** workflow methods ******************/

	Runnable startRunnable = new SearchStartRunnable(this);

	/**
	 * Posted from onScanProgress through the handler.
	 */
	private Runnable searchRunnable = new SearchRunnable(this);
}
