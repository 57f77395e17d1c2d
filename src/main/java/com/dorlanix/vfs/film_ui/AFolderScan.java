/*
 * This activity scans a folder for files of one media type and adds the clips it finds to the
 * film. The user types or browses to a folder path. startScan then builds a MediaSummary, and
 * scanFiles walks the folder, collecting the names of matching files and the folders that hold
 * them. updateControls then labels OK with the clip count and keeps Scan disabled while a result
 * is pending. addScannedClips registers the folders with AppSettings, passes the clips to
 * FilmManager, shows the count and clears the result. recurseScan and excludeDuplicates are
 * static, so the checkbox choices carry over to later instances in the same process.
 */
package com.dorlanix.vfs.film_ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlanix.vfs.utils.ActionResources;
import com.dorlanix.vfs.utils.AppSettings;
import com.dorlanix.vfs.utils.FileUtils;
import com.dorlanix.vfs.utils.FilmManager;
import com.dorlanix.vfs.utils.FolderPickerDialog;
import com.dorlanix.vfs.utils.MediaSummary;
import com.dorlanix.vfs.utils.MediaType;
import com.dorlanix.vfs.utils.MenuController;
import com.dorlanix.vfs.utils.ViewUtils;
import com.dorlanix.vfs.vfm22.R;

import java.io.File;
import java.util.ArrayList;

public class AFolderScan extends Activity {

	/**
	 * onActivityResult checks for this code to pick up the folder browser's answer. launch uses 36
	 * when it starts this activity.
	 */
	private final static int REQUEST_BROWSE_FOLDERS = 3;

	static boolean  recurseScan       = false;
	static boolean  excludeDuplicates = true;

	private View        rootView;

	private String title;
	private boolean initialized;

    private TextView   pathLabel;
	EditText   folderEdit;
	Activity   activity;

	private Button     browseButton;
	int        browseState;

	private Button     foldersButton;
	FolderPickerDialog folderPicker;  

    private Button   scanButton;
	private Button   okButton;

    private TextView settingsLabel;
	private CheckBox recurseCheck;
	CheckBox excludeDuplicatesCheck;

	private TextView lengthLabel;
    EditText   lengthEdit;

    private String      folderPath = "";
    MediaType     mediaType  = MediaType._media_type_video;
    MediaSummary scanResult = null;

	/**
	 * Uses scanResult.title as the current directory. When it recurses, it swaps in the subfolder
	 * path and restores the old one afterwards, so on return title is the starting folder again.
	 * file.list() returns null for a path that is not a readable directory, so n becomes 0 and the
	 * method returns 0.
	 */
	private static int scanFiles(MediaSummary scanResult) {
		File file = new File(scanResult.title);

		// The clip count before the walk, so the result counts only what this call and its
		// recursion add. For example, 2 clips already present plus 3 found gives 5 - 2 = 3.
		int prefix = scanResult.clips.size();

		String files[] = file.list();
		int n = (files != null) ? files.length : 0;

		for (int i = 0; i < n; i++) {
			// Builds the child path from the current folder. clips receives only the bare file
			// name, without this path.
			String  spath = scanResult.title + '/' + files[i];
			
			File   sfile =  new File(spath);
			if (sfile.isDirectory()) {
				// Subfolders are entered only when scanResult.recurse is set; otherwise only
				// files directly inside the folder are checked.
				if (scanResult.recurse) {
					String path = scanResult.title;
					scanResult.title = spath;
					scanFiles(scanResult);
					scanResult.title = path;
				}
			}
			else if (sfile.isFile()) {
				MediaType file_type = FileUtils.getMediaType(files[i]);
				if (file_type == scanResult.mediaType) {
					scanResult.clips.add(files[i]);
					// The contains check lists each folder that holds at least one match only
					// once.
					if (!scanResult.selectedClips.contains(scanResult.title)) {
						scanResult.selectedClips.add(scanResult.title);
					}
				}
			}
		}
		
		return scanResult.clips.size() - prefix;
	}
    
	public static void launch(Activity activity, MediaType media_type) {
    	Intent intent = new Intent(activity, AFolderScan.class);
		intent.setAction(Intent.ACTION_VIEW);
    	
    	Bundle b = new Bundle();
    	
    	// Passes the media type as its name string, which onCreate turns back with
    	// FileUtils.parseMediaType. The folder is always an empty string, so the path field starts
    	// empty.
    	String mode_name = FileUtils.getMediaTypeName(media_type);
		b.putString("SCAN_MODE", mode_name);
		
		String path = "";
		b.putString("SCAN_FOLD", path);

		intent.putExtras(b);

		FileUtils.startActivityForResultWithTransition(activity, intent, 36);
	}

	// Adds the scanned clips to the film; returns whether anything was added
	static boolean addScannedClips(AFolderScan scan) {
		// Saves the checkbox into the static, so the next instance starts with the same choice.
		excludeDuplicates = scan.excludeDuplicatesCheck.isChecked();

		String length_text = scan.lengthEdit.getText().toString();
		// The length starts at the default limit for the media type. Non-empty text goes to
		// ViewUtils.parseIntOr with that default as the fallback.
		int length = FileUtils.getDefaultLimit(scan.mediaType);
		if (length_text.length() > 0) {
			length = ViewUtils.parseIntOr(length_text, length);
		}

		String folder_path = scan.folderEdit.getText().toString();
		// Adds clips only when the typed path is still an existing directory and a scan result
		// with at least one clip is pending.
		boolean added = FileUtils.exists(folder_path) && FileUtils.isDirectory(folder_path)
				&& scan.scanResult != null && scan.scanResult.clips != null && scan.scanResult.clips.size() > 0;

		if (added) {
			for (String folder : (ArrayList<String>) scan.scanResult.selectedClips) {
				AppSettings.getInstance().addMediaFolder(folder);
			}

			// scanResult.title is the scanned root here, because scanFiles restores it after
			// recursing. The same length goes into both length arguments, and the returned count
			// is what the toast shows.
			int count = FilmManager.instance.addFiles(scan.scanResult.title, scan.scanResult.clips,
					excludeDuplicates, length, length, scan.mediaType);

			String msg = scan.getString(R.string.files_added) + ": " + count;
			Toast.makeText(scan, msg, Toast.LENGTH_SHORT).show();
			// RESULT_OK is set only when clips were added; otherwise the result is left as it was.
			scan.setResult(RESULT_OK);
		}

		// The result is cleared on both paths, so the folder must be scanned again before another
		// add.
		scan.clearScanResult();
		return added;
	}

	/**
	 * Empties both lists before dropping the reference. Calling it again does nothing, because of
	 * the null check.
	 */
	final void clearScanResult() {
		if (scanResult != null) {
			scanResult.clips.clear();
			scanResult.selectedClips.clear();
			scanResult = null;
		}
	}
    
	final void startScan() {
		// Copies both checkboxes into the statics, so the scan and later instances use the current
		// choices.
		recurseScan       = recurseCheck.isChecked();
		excludeDuplicates = excludeDuplicatesCheck.isChecked();

		String folder_path = folderEdit.getText().toString();

		scanResult = new MediaSummary(folder_path, recurseScan, excludeDuplicates);

		int count = scanFiles(scanResult);

		// When nothing matches, it shows the count (0) and clears the result, so updateControls
		// enables Scan again for another try.
		if (scanResult.clips.size() == 0) {
			String msg = getString(R.string.files_found) + ": " + count;
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			clearScanResult();
		}
		
		updateControls(folder_path);
	}
    
	/**
	 * States 1 and 2 enable Browse and pass false to toggleSoftKeyboard. Any other value, for
	 * example 5, disables Browse, is stored as 0 and passes true.
	 */
	protected final void setBrowseState(int state) {
		browseState = state;

		boolean toggle;
		switch (browseState) {
			case 1: {
				browseButton.setEnabled(true);
				toggle = false;
				} break;
				
			case 2: {
				browseButton.setEnabled(true);
				toggle = false;
				} break;

			default: {
				browseButton.setEnabled(false);
				toggle = true;
				browseState = 0;
				} break;
		}

		ViewUtils.toggleSoftKeyboard(activity, folderEdit, toggle);
	}

	final void updateControls(String folder_path) {
		// Does nothing until onCreate sets initialized after filling the folder field, which is
		// also before all buttons are looked up.
		if (initialized) {
			folderPath = folder_path;
			int files = (scanResult != null) ? scanResult.clips.size() : 0;
			
			if (files > 0) {
				// With 3 clips, the placeholder __NCLIPS__ in the string resource becomes "3".
				String s = getString(R.string.add_n_clips).replace("__NCLIPS__", Integer.toString(files));
				okButton.setText(s);
			}
			else {
				okButton.setText(R.string.button_ok);
			}
			okButton.setEnabled(files > 0);

			boolean is_dir = FileUtils.exists(folder_path) ? FileUtils.isDirectory(folder_path) : false;
			// Scan is enabled only for an existing directory with no pending result, so a finished
			// scan must be added or cleared before the folder can be scanned again.
			boolean scan = is_dir && (scanResult == null);
			scanButton.setEnabled(scan);
			foldersButton.setEnabled(folderPicker.getCount() > 0);
		}
	}
	
    @Override
    protected void onActivityResult(int request, int result, Intent i) {
        super.onActivityResult(request, result, i);

        switch (request) {
			case REQUEST_BROWSE_FOLDERS: {
				// Takes the path part of the returned Uri. A missing Uri or a null path becomes
				// "". Setting the text lets the path watcher react to the new folder.
				if (result == RESULT_OK && i != null) {
					Uri uri = i.getData();
					String path = (uri != null) ? uri.getPath() : "";
					
					if (path == null) path = "";
					
					folderEdit.setText(path);
					folderEdit.requestFocus();
				}
				} break;
        }
    }

    @Override
    public void onCreate(Bundle b) {
    	// activity is set before super.onCreate, so it is available to every later step.
    	activity = this;
        super.onCreate(b);

    	getWindow().requestFeature(Window.FEATURE_ACTION_BAR);  // must be called before setting content view
        
        LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        rootView = li.inflate(R.layout.dlg_folder_scan, null);
		setContentView(rootView);
		
		// The keyboard starts hidden; setBrowseState below may toggle it depending on the file
		// manager setting.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Without a bundle or extras, the field defaults (video, "") stay in place.
		if (b == null) {
		    Intent intent = getIntent();
			Bundle extras = (intent != null) ? intent.getExtras() : null;
			if (extras != null) {
				String mode_name = extras.getString("SCAN_MODE");
				
				mediaType  = FileUtils.parseMediaType(mode_name);
				folderPath = extras.getString("SCAN_FOLD");
	    	}
	    }
	    else {
	    	String mode_name = b.getString("SCAN_MODE");

	    	mediaType  = FileUtils.parseMediaType(mode_name);
			folderPath = b.getString("SCAN_FOLD");
		}

		// The picker must exist before updateControls, which asks it for its count.
		folderPicker = new FolderPickerDialog();

		scanButton     = (Button) rootView.findViewById(R.id.btn_scan);
		scanButton.setOnClickListener(new ScanClickListener(this));
		scanButton.setEnabled(false);

        okButton       = (Button) rootView.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new FolderOkListener(this));

		pathLabel      = ViewUtils.findStyledTextView(rootView, R.id.label_path);
		pathLabel.setText(R.string.media_folder);

	    folderEdit     = (EditText) rootView.findViewById(R.id.edit_path);
	    // The flag is cleared only around the first setText, and the watcher is attached after it.
	    initialized = false;
	    folderEdit.setText(folderPath);
	    initialized = true;
	    ViewUtils.setPathInput(folderEdit);
	    folderEdit.addTextChangedListener(new FolderPathWatcher(this));

	    browseButton   = (Button) rootView.findViewById(R.id.btn_browse);
	    browseButton.setOnClickListener(new BrowseClickListener(this));

		AppSettings settings = AppSettings.getInstance();
        // A file manager setting of 0 disables Browse; setBrowseState below applies the same rule
        // again.
        browseState = settings.getFileManager();
	    browseButton.setEnabled(browseState != 0);

		lengthLabel = ViewUtils.findStyledTextView(rootView, R.id.label_length);
		lengthLabel.setText(R.string.dlg_clip_edit_length);

		lengthEdit     = (EditText) rootView.findViewById(R.id.edit_length);
		int length = FileUtils.getDefaultLimit(mediaType);

		lengthEdit.setText(Integer.toString(length));
		ViewUtils.setDecimalInput(lengthEdit, 4);

		setBrowseState(browseState);

		settingsLabel = ViewUtils.findStyledTextView(rootView, R.id.txt_settings);

		recurseCheck = (CheckBox) rootView.findViewById(R.id.chk_recurse_scan);
		recurseCheck.setChecked(recurseScan);
		recurseCheck.setOnCheckedChangeListener(new RecurseCheckListener(this));

		excludeDuplicatesCheck = (CheckBox) rootView.findViewById(R.id.chk_exclude_duplicates);
		excludeDuplicatesCheck.setChecked(excludeDuplicates);
		excludeDuplicatesCheck.setOnCheckedChangeListener(new DuplicatesCheckListener(this));

		foldersButton     = (Button) rootView.findViewById(R.id.btn_folders);
		foldersButton.setOnClickListener(new FoldersClickListener2(this));

		updateControls(folderPath);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 100 builds the folder picker dialog bound to the path field; other ids get no dialog.
		if (id == 100) {
			return folderPicker.createDialog(this, folderEdit, getString(R.string.button_folders));
		}
		else {
			return null;
		}
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuController menu_provider = ActionResources.getProvider();
	    menu_provider.addMenuItem(menu, getString(R.string.button_close), android.R.drawable.ic_menu_close_clear_cancel);
	    return true;
	}

    @Override
	protected void onDestroy () {
		super.onDestroy();
		clearScanResult();
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		String option_title = item.getTitle().toString();
		// An item whose title equals the activity title is ignored. Only the Close item cancels
		// and finishes, and every item is reported as handled.
		if (!option_title.equals(title)) {
			if (option_title.equals(getString(R.string.button_close))) {
				setResult(RESULT_CANCELED);
				finish();
			}
		}
        return true;
    }

    @Override
	protected void onPause () {
		super.onPause();
    }

    @Override
    protected void onResume() {
    	super.onResume();
		
		// The title is chosen from the media type, with a general title for any other type. It is
		// also kept in the title field that onOptionsItemSelected compares against.
		if (mediaType == MediaType._media_type_video) {
	        title = getString(R.string.dlg_folder_scan_video);
		}
		else if (mediaType == MediaType._media_type_image) {
	        title = getString(R.string.dlg_folder_scan_image);
		}
		else if (mediaType == MediaType._media_type_slide) {
	        title = getString(R.string.dlg_folder_scan_slide);
		}
		else if (mediaType == MediaType._media_type_audio) {
	        title = getString(R.string.dlg_folder_scan_audio);
		}
		else {
	        title = getString(R.string.dlg_folder_scan);
		}
		
		setTitle(title);
    }

	@Override
	protected void onSaveInstanceState(Bundle b) {
		super.onSaveInstanceState(b);
		
    	// Only the mode and folder path are saved. scanResult is not saved, so after recreation
    	// the folder must be scanned again.
    	String mode_name = FileUtils.getMediaTypeName(mediaType);
		b.putString("SCAN_MODE", mode_name);
		b.putString("SCAN_FOLD", folderPath);
    }
}
