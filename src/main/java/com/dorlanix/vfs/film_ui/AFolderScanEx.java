/*
 * A screen for choosing one folder, scanning it for media files and handing the files it finds to
 * FilmManager as new clips. The user types or picks a path and sets options with checkboxes;
 * startScan copies those options into static fields and then either posts scanRunnable or runs
 * countFiles at once into a new MediaSummary held in scanResult. updateButtons then enables OK
 * only when scanResult has clips, and Scan only while no result is pending. addScannedClips passes
 * the pending result to FilmManager, and clearScanResult drops it. The static flags outlive each
 * instance, so the next opening of the screen shows the last options used.
 */
package com.dorlanix.vfs.film_ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlanix.vfs.vfm22.R;
import com.dorlanix.vfs.utils.ActionResources;
import com.dorlanix.vfs.utils.AppSettings;
import com.dorlanix.vfs.utils.FileUtils;
import com.dorlanix.vfs.utils.FilmManager;
import com.dorlanix.vfs.utils.FolderPickerDialog;
import com.dorlanix.vfs.utils.MediaSummary;
import com.dorlanix.vfs.utils.MediaType;
import com.dorlanix.vfs.utils.MenuController;
import com.dorlanix.vfs.utils.ViewUtils;

import java.io.File;

public class AFolderScanEx
extends Activity {
	/**
	 * Static, so these options last for the life of the process and are used as the checkbox
	 * defaults each time onCreate runs.
	 */
	static boolean separateFilm = false;
	static boolean recurseScan = false;
	static boolean excludeDuplicates = true;

	static boolean scanImages = true;
	static boolean scanSounds = true;

	private TextView videoLengthLabel;
	private TextView imageLengthLabel;

	Activity activity;
	EditText pathEdit;

	/**
	 * Kept in 0, 1 or 2 by setSelectionMode, which changes any other value to 0.
	 */
	int selectionMode;
	CheckBox separateFilmCheck;
	CheckBox recurseCheck;
	CheckBox duplicatesCheck;

	CheckBox scanImagesCheck;
	CheckBox scanSoundsCheck;

	EditText videoLengthEdit;
	EditText imageLengthEdit;

	FolderPickerDialog folderHistory;

	private LayoutInflater inflater;
	private View rootView;
	private Handler handler;

	private String screenTitle;

	/**
	 * While false, updateButtons does nothing.
	 */
	private boolean pageReady;
	private TextView pathLabel;
	private Button browseButton;
	private Button foldersButton;
	private Button scanButton;
	private Button okButton;
	private TextView settingsLabel;

	/**
	 * Last path given to updateButtons; onSaveInstanceState writes it out and onCreate reads it
	 * back under "SCAN_FOLDER_EX".
	 */
	private String folderPath = "";

	/**
	 * Non-null means a scan is waiting to be added; while it is set the Scan button stays
	 * disabled.
	 */
	MediaSummary scanResult = null;
	private CompoundButton.OnCheckedChangeListener checkListener = new FolderCheckListener(this);

	private Runnable scanRunnable = new FolderScanStartRunnable(this);

	/**
	 * Collects the matching media files of the summary's folder (and of its
	 * subfolders when recursion is enabled) and returns how many were added.
	 */
	public static
	int countFiles(MediaSummary a_summary) {
		// title serves as the folder currently being listed; the recursive call below swaps it out
		// and restores it.
		File root_dir = new File(a_summary.title);
		// clips is only ever added to, so taking its size first lets the result include files
		// found in nested calls. For example, root has a.mp4 and sub/b.jpg, with recurse and
		// scanImages set: clips gains a.mp4 and b.jpg, the method returns 2, and selectedClips
		// gains root and root/sub.
		int old_count = a_summary.clips.size();
		String[] flist = root_dir.list();
		int fn_count = 0;
		// A folder that can't be read gives null, which is treated as empty.
		if (flist != null) {
			fn_count = flist.length;
		}
		File testFile;
		for (int ii = 0; ii < fn_count; ++ii) {
			String file_name = a_summary.title + "/" + flist[ii];
			testFile = new File(file_name);
			if (testFile.isDirectory()) {
				// recurse is the only switch that lets the scan descend into subfolders.
				if (!a_summary.recurse) {
					continue;
				}
				// title is put back after recursing, so later names in this loop are built from
				// the right folder.
				String old_title = a_summary.title;
				a_summary.title = file_name;
				countFiles(a_summary);
				a_summary.title = old_title;
				continue;
			}
			if (!testFile.isFile()) {
				continue;
			}
			MediaType media_type = FileUtils.getMediaType(flist[ii]);
			boolean match = false;
			// With no fixed type, videos always match, images only when scanImages is set and audio
			// only when scanSounds is set.
			if (a_summary.mediaType == MediaType._media_type_undefined) {
				if (media_type == MediaType._media_type_video) {
					match = true;
				}
				if (media_type == MediaType._media_type_image && a_summary.scanImages) {
					match = true;
				}
				if (media_type == MediaType._media_type_audio && a_summary.scanSounds) {
					match = true;
				}
			}
			else {
				if (media_type == a_summary.mediaType) {
					match = true;
				}
			}
			if (!match) continue;
			if (media_type == MediaType._media_type_video) {
				a_summary.videoCount++;
			}
			if (media_type == MediaType._media_type_image) {
				a_summary.imageCount++;
			}
			if (media_type == MediaType._media_type_audio) {
				a_summary.audioCount++;
			}
			if (media_type == MediaType._media_type_slide) {
				a_summary.slideCount++;
			}
			// Only the bare file name is stored; the folder it belongs to is recorded in
			// selectedClips.
			a_summary.clips.add(flist[ii]);
			// Each folder is recorded once, however many of its files match.
			if (a_summary.selectedClips.contains(a_summary.title)) continue;
			a_summary.selectedClips.add(a_summary.title);
		}
		return a_summary.clips.size() - old_count;
	}

	/**
	 * Stores the current settings, adds the scanned clips when the folder is
	 * valid and something was found, and releases the scan result.
	 */
	static boolean addScannedClips(AFolderScanEx a_activity) {
		// These options are read again here because they may have changed since the scan.
		excludeDuplicates = a_activity.duplicatesCheck.isChecked();
		scanImages = a_activity.scanImagesCheck.isChecked();
		scanSounds = a_activity.scanSoundsCheck.isChecked();
		// The length fields are parsed at this point, so changes made after Scan still apply to
		// the clips that get added.
		a_activity.scanResult.videoSeconds =
				FileUtils.getVideoSize(a_activity.videoLengthEdit.getText().toString());
		a_activity.scanResult.imageSeconds =
				FileUtils.getImageSize(a_activity.imageLengthEdit.getText().toString());
		String path = a_activity.pathEdit.getText().toString();
		boolean valid =
				FileUtils.exists(path) &&
						FileUtils.isDirectory(path) &&
						a_activity.scanResult != null &&
						a_activity.scanResult.clips != null &&
						a_activity.scanResult.clips.size() > 0;
		if (valid) {
			int added = FilmManager.instance.addMediaFiles(a_activity.scanResult);
			String str = a_activity.getString(R.string.files_added);
			Toast.makeText(a_activity, str + ": " + added, Toast.LENGTH_SHORT).show();
			// The caller learns that clips were added.
			a_activity.setResult(RESULT_OK);
		}
		// The result is released whether or not anything was added, which lets Scan be enabled
		// again.
		a_activity.clearScanResult();
		return valid;
	}

	final void clearScanResult() {
		if (scanResult != null) {
			scanResult.clips.clear();
			scanResult.selectedClips.clear();
			scanResult = null;
		}
	}

	final void startScan() {
		// Storing the checkbox states in the static fields lets the next opening of the screen
		// start with the same options.
		separateFilm = this.separateFilmCheck.isChecked();
		recurseScan = this.recurseCheck.isChecked();
		excludeDuplicates = this.duplicatesCheck.isChecked();

		scanImages = this.scanImagesCheck.isChecked();
		scanSounds = this.scanSoundsCheck.isChecked();

		if (separateFilm) {
			// Any pending run is removed first, so repeated taps leave only one run scheduled, 100
			// ms later.
			handler.removeCallbacks(scanRunnable);
			handler.postDelayed(scanRunnable, 100);
		}
		else {
			// This local shadows the field; the field is updated through updateButtons below.
			String folderPath = pathEdit.getText().toString();
			this.scanResult =
					new MediaSummary(
							folderPath, recurseScan, excludeDuplicates, scanImages, scanSounds);
			// This scan runs directly on the calling thread.
			AFolderScanEx.countFiles(scanResult);
			if (scanResult.clips.size() == 0) {
				String str = getString(R.string.files_found);
				Toast.makeText(this, str + ": 0", Toast.LENGTH_SHORT).show();
				// An empty result is dropped at once, so Scan stays usable for another attempt.
				clearScanResult();
			}
			updateButtons(folderPath);
		}
	}

	/**
	 * Modes 1 and 2 enable Browse and hide the keyboard; any other value turns into mode 0, which
	 * disables Browse and shows the keyboard for typing the path.
	 */
	final void setSelectionMode(int a_mode) {
		selectionMode = a_mode;
		boolean showKeyboard =
				false;
		switch (selectionMode) {
		case 1: {
			browseButton.setEnabled(true);
			showKeyboard = false;
			break;
		}
		case 2: {
			browseButton.setEnabled(true);
			showKeyboard = false;
			break;
		}
		case 0:
		default: {
			browseButton.setEnabled(false);
			showKeyboard = true;
			selectionMode = 0;
		}
		}
		ViewUtils.toggleSoftKeyboard(activity, pathEdit, showKeyboard);
	}

	final void updateButtons(String a_path) {
		if (pageReady) {
			folderPath = a_path;
			int resultCount = 0;
			if (scanResult != null) {
				resultCount = scanResult.clips.size();
			}
			if (resultCount > 0) {
				// The OK label gives a summary of what will be added, built by MediaSummary.
				String label =
						scanResult.buildSummary(this, getString(R.string.add_n_clips));
				okButton.setText(label);
			}
			else {
				okButton.setText(R.string.button_ok);
			}
			okButton.setEnabled(resultCount > 0);
			// Scan is allowed only for an existing directory and only when no result is waiting to
			// be added.
			boolean canScan =
					(FileUtils.exists(a_path)) &&
							(FileUtils.isDirectory(a_path)) &&
							(scanResult == null);
			scanButton.setEnabled(canScan);
			foldersButton.setEnabled(folderHistory.getCount() > 0);
		}
	}

	@Override
	protected void onActivityResult(int a_requestCode, int a_resultCode, Intent a_data) {
		super.onActivityResult(a_requestCode, a_resultCode, a_data);
		switch (a_requestCode) {
		// 42 is the request code AFolderScanExMulti.launch uses, so this screen closes when that
		// screen returns, whatever its result.
		case 42: {
			this.finish();
			break;
		}
		case 3: {
			// A cancelled or empty picker leaves the path unchanged.
			if (a_resultCode != RESULT_OK || a_data == null) break;
			Uri uri = a_data.getData();
			String path = "";
			if (uri != null) {
				path = uri.getPath();
			}
			if (path == null) {
				path = "";
			}
			this.pathEdit.setText(path);
			this.pathEdit.requestFocus();
		}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = this;
		this.handler = new Handler();
		this.requestWindowFeature(Window.FEATURE_ACTION_BAR);
		this.inflater = (LayoutInflater)this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		this.rootView = this.inflater.inflate(R.layout.dlg_folder_scan_ex, null);
		this.setContentView(this.rootView);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// On a fresh start the path comes from the launch extras; after recreation it comes from
		// the saved state.
		if (savedInstanceState == null) {
			Intent intent = this.getIntent();
			Bundle bundle = null;
			if (intent != null) {
				bundle = intent.getExtras();
			}
			if (bundle != null) {
				this.folderPath = bundle.getString("SCAN_FOLDER_EX");
			}
		}
		else {
			this.folderPath = savedInstanceState.getString("SCAN_FOLDER_EX");
		}
		this.folderHistory = new FolderPickerDialog();
		this.scanButton = (Button)this.rootView.findViewById(R.id.btn_scan);
		this.scanButton.setOnClickListener(new ScanStartClickListener(this));
		this.scanButton.setEnabled(false);
		this.okButton = (Button)this.rootView.findViewById(R.id.btn_ok);
		this.okButton.setOnClickListener(new ScanFinishClickListener(this));
		this.pathLabel =
				ViewUtils.findStyledTextView(this.rootView, R.id.label_path);
		this.pathLabel.setText(R.string.media_folder);
		this.pathEdit = (EditText)this.rootView.findViewById(R.id.edit_path);
		// pageReady is held false while the initial path is set, so updateButtons does nothing
		// until then.
		this.pageReady = false;
		this.pathEdit.setText(this.folderPath);
		this.pageReady = true;
		ViewUtils.setPathInput(this.pathEdit);
		this.pathEdit.addTextChangedListener(new ScanTextWatcher(this));
		this.browseButton = (Button)this.rootView.findViewById(R.id.btn_browse);
		this.browseButton.setOnClickListener(new FolderScanStartListener(this));
		AppSettings settings = AppSettings.getInstance();
		this.selectionMode = settings.getFileManager();
		// Browse is disabled when the file-manager setting is 0, as setSelectionMode below
		// confirms.
		this.browseButton.setEnabled(this.selectionMode != 0);
		String labelText = this.getString(R.string.dlg_clip_edit_length);
		labelText =
				labelText + " (" + this.getString(R.string.media_type_video) + ")";
		this.videoLengthLabel =
				ViewUtils.findStyledTextView(this.rootView, R.id.label_length_video);
		this.videoLengthLabel.setText(labelText);
		this.videoLengthEdit = (EditText)this.rootView.findViewById(R.id.edit_length_video);
		int videoLimit = FileUtils.getDefaultLimit(MediaType._media_type_video);
		this.videoLengthEdit.setText(Integer.toString(videoLimit));
		ViewUtils.setDecimalInput(this.videoLengthEdit, 4);

		String labelText3 = this.getString(R.string.dlg_clip_edit_length);
		labelText3 =
				labelText3 + " (" + this.getString(R.string.media_type_image) + ")";
		this.imageLengthLabel =
				ViewUtils.findStyledTextView(this.rootView, R.id.label_length_image);
		this.imageLengthLabel.setText(labelText3);
		this.imageLengthEdit = (EditText)this.rootView.findViewById(R.id.edit_length_image);
		int defaultLimit =
				FileUtils.getDefaultLimit(MediaType._media_type_image);
		this.imageLengthEdit.setText(Integer.toString(defaultLimit));
		ViewUtils.setDecimalInput(this.imageLengthEdit, 4);

		this.setSelectionMode(selectionMode);
		this.settingsLabel =
				ViewUtils.findStyledTextView(this.rootView, R.id.txt_settings);
		this.separateFilmCheck =
				(CheckBox)this.rootView.findViewById(R.id.chk_separat_film);
		// Each listener is attached after setChecked, so setting the start value doesn't trigger
		// it.
		this.separateFilmCheck.setChecked(separateFilm);
		this.separateFilmCheck.setOnCheckedChangeListener(this.checkListener);
		this.recurseCheck = (CheckBox)this.rootView.findViewById(R.id.chk_recurse_scan);
		this.recurseCheck.setChecked(recurseScan);
		this.recurseCheck.setOnCheckedChangeListener(this.checkListener);
		this.duplicatesCheck =
				(CheckBox)this.rootView.findViewById(R.id.chk_exclude_duplicates);
		this.duplicatesCheck.setChecked(excludeDuplicates);
		this.duplicatesCheck.setOnCheckedChangeListener(this.checkListener);

		this.scanImagesCheck =
				(CheckBox)this.rootView.findViewById(R.id.chk_scan_images);
		this.scanImagesCheck.setChecked(scanImages);
		this.scanImagesCheck.setOnCheckedChangeListener(this.checkListener);
		this.scanSoundsCheck =
				(CheckBox)this.rootView.findViewById(R.id.chk_scan_sounds);
		this.scanSoundsCheck.setChecked(scanSounds);
		this.scanSoundsCheck.setOnCheckedChangeListener(this.checkListener);

		this.foldersButton =
				(Button)this.rootView.findViewById(R.id.btn_folders);
		this.foldersButton.setOnClickListener(new FoldersClickListener(this));
		// Runs with pageReady now true, setting the starting button states for the restored path.
		this.updateButtons(this.folderPath);
	}

	@Override
	protected Dialog onCreateDialog(int a_id) {
		Dialog dlg = null;
		// Id 100 is the folder history dialog, which writes the chosen folder into pathEdit.
		if (a_id == 100) {
			dlg =
					this.folderHistory.createDialog(
							this, this.pathEdit, this.getString(R.string.button_folders));
		}
		return dlg;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuController actions = ActionResources.getProvider();
		actions.addMenuItem(menu, this.getString(R.string.button_close), android.R.drawable.ic_menu_close_clear_cancel);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The pending result's lists are emptied when the screen goes away.
		this.clearScanResult();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem a_item) {
		String title = a_item.getTitle().toString();
		// The item is matched by its title text, since the menu item is added only with a title
		// and an icon.
		if (!title.equals(this.screenTitle) && title.equals(this.getString(R.string.button_close))) {
			this.setResult(RESULT_CANCELED);
			this.finish();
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
		this.screenTitle = this.getString(R.string.dlg_folder_scan);
		this.setTitle(this.screenTitle);
	}

	@Override
	protected void onSaveInstanceState(Bundle a_bundle) {
		super.onSaveInstanceState(a_bundle);
		a_bundle.putString("SCAN_FOLDER_EX", this.folderPath);
	}
}
