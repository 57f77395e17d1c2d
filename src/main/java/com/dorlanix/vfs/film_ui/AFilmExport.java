/*
 * Runs a one-screen export of the current film: the user names a target folder, optionally chooses
 * a zip, and follows progress reported through the PlayerCallback methods. Those callbacks write
 * the static statusMessage and post runnables through one Handler, so every UI change happens when
 * the handler runs them. The static exporter, statistics, pendingExport and statusMessage outlive
 * any single instance. When the activity is recreated while pendingExport is set, onCreate shows
 * the progress view instead of the form and reattaches itself as the exporter's listener.
 */
package com.dorlanix.vfs.film_ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlanix.vfs.utils.ActionResources;
import com.dorlanix.vfs.utils.AppSettings;
import com.dorlanix.vfs.utils.FileStatistics;
import com.dorlanix.vfs.utils.FileUtils;
import com.dorlanix.vfs.utils.FilmManager;
import com.dorlanix.vfs.utils.FilePickerHelper;
import com.dorlanix.vfs.utils.PlayerCallback;
import com.dorlanix.vfs.utils.ViewUtils;
import com.dorlanix.vfs.vfm22.R;

public class AFilmExport extends Activity implements PlayerCallback {
	/**
	 * Shared by every instance; onResult reads its filmName and outputDir, and showStorageDialog
	 * opens the picker at outputDir.
	 */
	static FilmExporter exporter = new FilmExporter();
	/**
	 * Computed in onCreate only when no export is pending, and reused when one is. onDestroy
	 * clears it only when no export is pending, so a recreated progress screen can still show the
	 * summary.
	 */
	private static FileStatistics statistics = null;
	/**
	 * Decides, in onCreate and onDestroy, whether this screen shows the form or the running
	 * export.
	 */
	static ExportTask pendingExport = null;
	/**
	 * Static so that a recreated instance can repost the last status text without waiting for the
	 * next callback.
	 */
	static String statusMessage = "";

	/**
	 * postDelayed sends every status, finish and error update through this single handler.
	 */
	private Handler handler = new Handler();
    /**
     * One listener serves the start, open-folder and new-export buttons.
     */
    private View.OnClickListener clickListener = new ExportButtonClickListener(this);
    private Runnable showStatusRunnable = new ExportStatusRunnable(this);
    private Runnable finishRunnable = new ExportHideRunnable(this);
    private Runnable errorRunnable = new ExportResetRunnable(this);

	
	private String windowTitle; 
	private View rootView;
    private TextView descriptionText;
	private TextView summaryLabel;
	private EditText summaryText;
	private TextView folderNameLabel;
	EditText folderNameEdit;
	private TextView folderPathLabel;
	EditText folderPathEdit;
	private TextView pathExistsText;
	private CheckBox createZipCheck;
	Button startButton;

    private ImageView spinnerImage;
    TextView spinnerText;
    Button openFolderButton;
    Button newExportButton;

	String filmTitle;
    private String displayTitle;
	String fileName;
	String filePath;
	private boolean targetExists;
	private boolean startEnabled;

    AFilmExport activity;
    View exportLayout;
    View indicatorLayout;

	/**
	 * The "film_title" extra is read back in onCreate on a fresh start, and 72 is the request code
	 * the caller receives the result under.
	 */
	public static void start(Activity source, String fileName) {
		Intent intent = new Intent(source, AFilmExport.class);
		intent.setAction(Intent.ACTION_VIEW);
		Bundle bundle = new Bundle();
		bundle.putString("film_title", fileName);
		intent.putExtras(bundle);
		FileUtils.startActivityForResultWithTransition(source, intent,
				72);
	}
	
	/**
	 * Removing any queued copy first merges bursts of posts. If ten onProgress calls arrive before
	 * the runnable runs, it runs once and shows only the latest statusMessage.
	 */
	private void postDelayed(Runnable runnable, long delay) {
        if (this.handler != null) {
            this.handler.removeCallbacks(runnable);
            this.handler.postDelayed(runnable, delay);
        }
    }

	private void updateTitle(String fileName)
	{
		windowTitle = getString(R.string.export_film) + " - " + FileUtils.getFileNameOrPath(fileName);
		setTitle( windowTitle );
	}
	
	/**
	 * The text is stored before posting, so the runnable always picks up the newest message, even
	 * when several posts merge into one.
	 */
	private void showStatus(String statusMsg) {
		statusMessage = statusMsg;
        postDelayed(this.showStatusRunnable, 0);
    }

	/**
	 * Callbacks of the PlayerCallback interface, reporting the export progress
	 */
	@Override
	public final void onExportStarted() {
		showStatus(getString(R.string.export_started));
	}
	
	@Override
	public final void onProgress(int pos, int count) {
		// For example, pos 3 and count 10 give "<copying_complete>: 3/10".
		showStatus(getString(R.string.copying_complete)+": "+pos+"/"+count);
	}
	
	@Override
	public final void onCopyingFile(int index, String filePath) {
        // Before Honeycomb only the name part of the path is shown; later versions show the full
        // path.
        String fileName = (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)? FileUtils.getFileNameOrPath(filePath) : filePath;
		// The index is zero-based, so the first file is shown as 1.
		showStatus(getString(R.string.copying_file) + " " + (index + 1) + " "
                + fileName);
	}
	
	@Override
	public final void onError(String error) {
		showStatus(getString(R.string.zipping_error) + ": " + error);
        // The 200 ms delay lets the error text, posted at 0 ms, be handled before the reset
        // runnable.
        postDelayed(this.errorRunnable, 200);
	}
	
	/**
	 * It needs pathExistsText to be bound already, which onCreate does before calling this.
	 */
	final void setTargetExists(boolean exists) {
		targetExists = exists;
		pathExistsText.setVisibility(targetExists ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public final void onResult(boolean success, String error) {
		// Success yields "<film> 'name' <exported_to_folder> 'outputDir'.", while failure appends
		// the error after the failed string.
		String buf = getString(R.string.film) + " '" + AFilmExport.exporter.filmName + "' ";
		showStatus(success ? (buf + getString(R.string.film_exported_to_folder) + " '"
                + AFilmExport.exporter.outputDir + "'.")
                : (buf + getString(R.string.film_export_failed) + ". " + error));
        // Posted 200 ms after the final status so that the result text is queued first.
        postDelayed(this.finishRunnable, 200);
	}
	
	@Override
	public final void onZippingComplete() {
		showStatus(getString(R.string.zipping_complete));
	}
	
	@Override
	public final void onCopyFailed(int index, String filePath) {
		showStatus(getString(R.string.copying_file) + " " + (index + 1)
				+ " failed " + filePath);
        postDelayed(this.errorRunnable, 200);
	}
	
	@Override
	public final void onZippingFile(int index, String filePath) {
        String fileName = (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)? FileUtils
                .getFileNameOrPath(filePath) : filePath;
		showStatus(getString(R.string.zipping_file) + " " + (index + 1) + " "
				+ fileName);
	}
	
	/**
	 * Exporting hides the form and shows a spinning indicator. Finishing stops the spin and shows
	 * the done image with the two follow-up buttons, but leaves the form hidden.
	 */
	final void setExporting(boolean isExporting) {
        if (isExporting) {
        	this.exportLayout.setVisibility(View.GONE);
            this.indicatorLayout.setVisibility(View.VISIBLE);
            this.openFolderButton.setVisibility(View.GONE);
            this.newExportButton.setVisibility(View.GONE);
            this.spinnerImage.setImageResource(R.drawable.spinner_white_small);
            ViewUtils.setSpinning(this.spinnerImage, true);
        } else {
        	ViewUtils.setSpinning(this.spinnerImage, false);
            this.spinnerImage.setImageResource(R.drawable.spinner_exported);
            this.openFolderButton.setVisibility(View.VISIBLE);
            this.newExportButton.setVisibility(View.VISIBLE);
        }
    }

    final void showStorageDialog() {
    	// A selection of 0 means nothing was chosen, so no picker is launched.
    	int selection = FilePickerHelper.setupRadioButtons(this, null, null);
		if (selection != 0) {
			FileUtils.startActivityWithTransition(this,
					FilePickerHelper.buildIntent(this, selection, exporter.outputDir, 1));
		}
    }

    /**
     * Both the export root and its child folder named after fileName must exist or be created. For
     * example, a root of "/sdcard/Export" and fileName "trip" give "/sdcard/Export/trip". The
     * toast names whichever folder failed.
     */
    final void exportFilm() {
		String exportRoot = FilmManager.getExportDirectory();
		if( FileUtils.ensureDirectory(exportRoot) )
		{
			String folderPath = exportRoot + "/"+fileName;
			if( FileUtils.ensureDirectory(folderPath) )
			{
				boolean exportToZip = createZipCheck.isChecked();
				// The zip choice is saved as the default that the checkbox shows next time.
				AppSettings.getInstance().setExportToZip(exportToZip);
				
				// The export starts from a runnable 100 ms later rather than inline.
				postDelayed(new ExportStartRunnable(this, folderPath, filmTitle, exportToZip), 
						100);
			}
			else
			{
				Toast.makeText(this, getString(R.string.err_cannot_create_folder)+"'"+folderPath+"'", Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			Toast.makeText(this, getString(R.string.err_cannot_create_folder)+"'"+exportRoot+"'", Toast.LENGTH_SHORT).show();
		}
    }
	
	/**
	 * Called when the activity is first created. This is where you should do
	 * all of your normal static set up: create views, bind data to lists, and
	 * so on. This method is passed a Bundle object containing the activity's
	 * previous state, if that state was captured. Always followed by
	 * onStart().
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// The window feature must be requested before setContentView, or the platform throws.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.dlg_film_export,
				null);
		
		
		setContentView(rootView);
		
		this.exportLayout = this.findViewById(R.id.ll_export_film);
        this.indicatorLayout = this.findViewById(R.id.ll_export_indicator);
        this.spinnerImage = (ImageView)rootView.findViewById(R.id.id_spinner_img);
        this.spinnerText = ViewUtils.findStyledTextView(rootView, R.id.id_spinner_txt);
        this.openFolderButton = (Button)rootView.findViewById(R.id.btn_open_folder);
        this.newExportButton = (Button)rootView.findViewById(R.id.btn_new_export);

		// The keyboard starts hidden, and onCreate toggles it later depending on whether there is
		// anything to export.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
        // A fresh start takes the title from the launch extras, while recreation restores the
        // fields saved in onSaveInstanceState under the same keys.
        if (null == savedInstanceState) {
			Intent intent = this.getIntent();
			Bundle bundle = intent != null ? intent.getExtras() : null;
			if (bundle != null) {
				filmTitle = bundle.getString("film_title");
				displayTitle = FileUtils.getParentPath(filmTitle);
			}
			else
			{
				filmTitle = "";
				displayTitle = "";
			}
			fileName = "";
			filePath = "";
			targetExists = false;
			startEnabled = false;
		}
        else
        {
        	filmTitle= savedInstanceState.getString("film_title");
        	fileName= savedInstanceState.getString("file_name");
        	filePath= savedInstanceState.getString("file_path");
        	targetExists= savedInstanceState.getBoolean("target_exists");
        	startEnabled= savedInstanceState.getBoolean("start_enabled");
        }

        descriptionText = ViewUtils.findStyledTextView(rootView, R.id.export_desc);
        descriptionText.setText(R.string.export_description);
		summaryLabel = ViewUtils.findStyledTextView(rootView, R.id.label_summary);
		summaryText = (EditText)rootView.findViewById(R.id.edit_summary);
		summaryText.setFocusable(false);
		folderNameLabel = ViewUtils.findStyledTextView(rootView, R.id.label_flnme);
		folderNameEdit = (EditText)rootView.findViewById(R.id.edit_flnme);
		folderPathLabel = ViewUtils.findStyledTextView(rootView, R.id.label_fpath);
		folderPathEdit = (EditText)rootView.findViewById(R.id.edit_fpath);
		pathExistsText = ViewUtils.findStyledTextView(rootView, R.id.path_exist);
		createZipCheck = (CheckBox)rootView.findViewById(R.id.chk_create_zip);
		startButton = (Button)rootView.findViewById(R.id.btn_start_export);
		
		folderNameLabel.setText(R.string.folder_name);
		folderNameEdit.setText(fileName);
		ViewUtils.setTextInput( folderNameEdit, 32 );
		folderPathLabel.setText(R.string.folder_path);
		folderPathEdit.setText(filePath);
		folderPathEdit.setFocusable(false);
		// This applies the restored flag to the warning text's visibility.
		setTargetExists(targetExists);
		createZipCheck.setChecked(AppSettings.getInstance().isExportToZip());
		createZipCheck.setOnCheckedChangeListener(new ExportCheckListener(this));
		startButton.setOnClickListener(clickListener);
		// The button's state after recreation comes from what onSaveInstanceState captured.
		startButton.setEnabled(startEnabled);
        folderNameEdit.addTextChangedListener(new FileNameWatcher(this));
        openFolderButton.setOnClickListener(clickListener);
        newExportButton.setOnClickListener(clickListener);

        // With no export running, the summary is recomputed. If nothing is playable, the name
        // field, zip box and start button are disabled.
        if( pendingExport == null )
        {
        	statistics = FilmManager.instance.computeSummary();
        	if( statistics.countPlayable() == 0 )
        	{
				folderNameEdit.setEnabled(false);
				startButton.setEnabled(false);
				createZipCheck.setEnabled(false);
				summaryText.setText(R.string.export_film_empty);
			}
			else
			{
				summaryText.setText(statistics.describe(this, getString(R.string.export_film_size)));
			}
		}
		else
		{
			// During a running export the cached statistics are reused rather than recomputed.
			summaryText.setText(statistics.describe(this, getString(R.string.export_film_size)));
		}
        
        if( pendingExport == null )
        {
        	updateTitle(filmTitle);
			folderNameEdit.requestFocus();
			// The keyboard is shown only when there is something to export.
			ViewUtils.toggleSoftKeyboard(this, folderNameEdit, statistics.countPlayable() != 0);
        }
        else
        {
			updateTitle(pendingExport.filmTitle);
			setExporting(true);
			// The exporter is re-pointed at this new instance, and after 200 ms the last status is
			// reposted, so the progress text comes back without waiting for the next callback.
			exporter.setListener(this);
			postDelayed(this.showStatusRunnable, 200);
        }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// onOptionsItemSelected recognises this item by its title text.
		ActionResources.getProvider().addMenuItem(menu, getString(R.string.button_close),
                android.R.drawable.ic_menu_close_clear_cancel);
		return true;
	}
	
	/**
	 * Perform any final cleanup before an activity is destroyed. This can
	 * happen either because the activity is finishing (someone called finish()
	 * on it, or because the system is temporarily destroying this instance of
	 * the activity to save space. You can distinguish between these two
	 * scenarios with the isFinishing() method.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// While an export runs, the listener is detached so that callbacks stop reaching this
		// destroyed instance, and the statistics are kept. Otherwise the statistics are dropped so
		// the next opening recomputes them.
		if( pendingExport != null )
		{
			exporter.setListener(null);
		}
		else
		{
			AFilmExport.statistics = null;
		}
	}

	/**
	 * This is called when the user selects one of the available options
	 * associated with your activity. This can be items from the Options Menu,
	 * the Context Menu, or one of the actions in the Action Bars available in
	 * Android 3.0+ devices. By returning true, you consume the selection event
	 * and no further processing will take place.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items are matched by title. One matching the window title or the close string finishes
		// with RESULT_OK, and any other item is still consumed by returning true.
		String buf = item.getTitle().toString();
		if ( buf.equals(getTitle())) {
			setResult(RESULT_OK);
			finish();
		} else if (buf.equals(getString(R.string.button_close))) {
			setResult(RESULT_OK);
			finish();
		}
		return true;
	}

	/**
	 * Called when your activity loses visual focus.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Called when your activity is resumed from a background, or when your
	 * foreground UI is being interacted with and will be shown.
	 */

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Stores the transient instance state that is restored in onCreate.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("film_title", this.filmTitle);
		outState.putString("file_name", this.fileName);
		outState.putString("file_path", this.filePath);
		outState.putBoolean("target_exists", this.targetExists);
		// The button's live enabled state is saved rather than the startEnabled field, so changes
		// made after onCreate survive recreation.
		outState.putBoolean("start_enabled", this.startButton.isEnabled());
	}

}
