/*
 * A list screen that finds each direct subfolder of scanParams.folderPath holding matching media,
 * then runs AutoGenerateTask to build films from them. The task reports back through the
 * StatusListener callbacks, which post text updates to the handler. Task, progress and the folder
 * list are kept in static fields, so a recreated activity can pick up a running task in
 * startOrResume instead of starting a new one. The OK button goes through startOrCancel: the first
 * press starts generation, and the press after generation is done clears the shared state and
 * closes the screen.
 */
package com.dorlanix.vfs.film_ui;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlanix.vfs.vfm22.R;
import com.dorlanix.vfs.utils.FileUtils;
import com.dorlanix.vfs.utils.MediaEntry;
import com.dorlanix.vfs.utils.ScanSettings;
import com.dorlanix.vfs.utils.StatusListener;
import com.dorlanix.vfs.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;

public class AFolderScanExMulti
extends ListActivity
implements StatusListener {

	/**
	 * Static so the running task and the results survive recreation of the activity; startOrCancel
	 * resets them when the screen closes normally.
	 */
	static AutoGenerateTask scanTask = null;
	static boolean generationDone = false;
	static int filmCount = 0;
	static ArrayList foundFolders = null;

	private View contentView;
	private ListView listView;
	private FolderClipAdapter adapter;

	private TextView pathLabel;
	private TextView summaryLabel;
	private EditText pathEdit;
	private EditText summaryEdit;

	private View progressLayout;
	private ImageView progressImage;
	TextView indicatorText;
	Button okButton;

	Activity activity;
	LayoutInflater inflater;

	static String statusText = "";

	ScanSettings scanParams;
	private Handler handler;

	private Runnable updateRunnable = new FolderScanMultiRunnable(this);
	private Runnable errorRunnable = new FolderScanTextRunnable(this);

	/**
	 * Uses request code 42, which makes AFolderScanEx close itself when this screen returns; the
	 * settings travel as a nested bundle under "data".
	 */
	public static void launch(
			Activity a_activity,
			ScanSettings a_scanParams) {
		Intent intent = new Intent(a_activity, AFolderScanExMulti.class);
		intent.setAction(Intent.ACTION_VIEW);
		Bundle bundle = new Bundle();
		a_scanParams.saveTo(bundle);
		intent.putExtra("data", bundle);
		FileUtils.startActivityForResultWithTransition(a_activity, intent, 42);
	}

	/**
	 * Removing the runnable before posting keeps at most one copy of it queued on the handler.
	 */
	private void postDelayedRun(
			Runnable a_runnable, long a_delay) {
		if (this.handler != null) {
			this.handler.removeCallbacks(a_runnable);
			this.handler.postDelayed(a_runnable, a_delay);
		}
	}

	protected static int countSelected() {
		int count = foundFolders != null ? foundFolders.size() : 0;
		int result = 0;
		for (int ii = 0; ii < count; ++ii) {
			MediaEntry entry = (MediaEntry)foundFolders.get(ii);
			if (!entry.isSelected()) continue;
			++result;
		}
		return result;
	}

	static void clearTaskState() {
		scanTask = null;
	}

	static void markGenerationDone() {
		generationDone = true;
	}

	/** Adds every direct subfolder that contains matching media files. */
	private void scanSubfolders() {
		// Entries are prefixed with the last part of the path, e.g. "/sdcard/Movies" gives
		// "Movies"; a path without '/' is used whole.
		String subfolderPrefix = scanParams.folderPath;
		int lastPos = subfolderPrefix.lastIndexOf('/');
		if (lastPos >= 0) {
			subfolderPrefix = subfolderPrefix.substring(lastPos + 1);
		}
		else {
			subfolderPrefix = scanParams.folderPath.replaceAll("/", "_");
		}
		File dir = new File(scanParams.folderPath);
		String[] flist = dir.list();
		// Only direct subfolders are listed; countFiles decides from entry.filter whether to go
		// deeper, and folders with no matches are left out. A folder that can't be listed has none.
		for (int ii = 0; flist != null && ii < flist.length; ++ii) {
			String fullPath = scanParams.folderPath + "/" + flist[ii];
			File file = new File(fullPath);
			if (!file.isDirectory()) continue;
			MediaEntry entry =
					new MediaEntry(subfolderPrefix, flist[ii], fullPath, scanParams);
			AFolderScanEx.countFiles(entry.filter);
			if (entry.filter.clips.size() == 0) continue;
			foundFolders.add(entry);
		}
	}

	@Override
	public final void onStarted() {
		filmCount = 0;
	}

	@Override
	public final void onProgress(int a_count) {
		filmCount = a_count;
	}

	@Override
	public final void onProcessing(int a_index, String a_path) {
		// a_index starts at 0 and is shown starting at 1, so index 0 appears as "1".
		statusText = this.getString(R.string.processing_film) + (a_index + 1) + ": '" + a_path + "'";
		this.postDelayedRun(this.errorRunnable, 0);
	}

	@Override
	public final void onMessage(String a_message) {
		statusText = this.getString(R.string.processing_film) + " " + this.getString(R.string.error) + ": " + a_message;
		this.postDelayedRun(this.errorRunnable, 0);
	}

	/**
	 * Does nothing while a task exists; once the task is gone it hides the spinner and unlocks the
	 * list and OK, adding the film count when generation finished.
	 */
	final void updateProgressDone() {
		if (scanTask == null) {
			progressLayout.setVisibility(View.GONE);
			ViewUtils.setSpinning(this.progressImage, false);
			if (generationDone) {
				String label =
						this.getString(R.string.films_generated) + ": " + filmCount;
				this.okButton.setText(label);
			}
			this.listView.setEnabled(true);
			this.okButton.setEnabled(true);
		}
	}

	final void startOrResume() {
		if (scanTask == null) {
			this.updateProgressDone();
			// The folder list is built only once; a recreated activity reuses the static list.
			if (foundFolders == null) {
				foundFolders = new ArrayList();
				this.scanSubfolders();
			}
		}
		else {
			// Attaches the new instance to the running task, locks the UI and starts polling
			// through updateRunnable after 500 ms.
			scanTask.progressListener = this;
			progressLayout.setVisibility(View.VISIBLE);
			ViewUtils.setSpinning(this.progressImage, true);
			okButton.setEnabled(false);
			listView.setEnabled(false);
			updateSubfolderCount();
			this.postDelayedRun(this.updateRunnable, 500);
		}
		this.listView.setAdapter(this.adapter);
		// With no matching subfolders there is nothing to generate, so OK stays disabled.
		if (this.foundFolders.size() == 0) {
			updateSubfolderCount();
			okButton.setEnabled(false);
		}
	}

	final void updateSubfolderCount() {
		String label =
				this.activity.getString(R.string.subfolders) + ": " + countSelected();
		this.summaryEdit.setText(label);
	}

	final void startOrCancel() {
		if (generationDone) {
			generationDone = false;
			filmCount = 0;
			foundFolders = null;
			scanTask = null;
			this.finish();
		}
		else {
			// A task already running is cancelled, so only one runs at a time.
			if (scanTask != null) {
				scanTask.cancel(true);
				scanTask = null;
			}
			generationDone = false;
			filmCount = 0;
			scanTask = new AutoGenerateTask(
					this, scanParams.folderPath, this);
			// startOrResume runs before execute, so the listener and locked UI are ready before
			// the task reports anything.
			this.startOrResume();
			scanTask.execute(new String[0]);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = this;
		this.handler = new Handler();
		this.inflater = (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);
		this.contentView = this.inflater.inflate(R.layout.film_list, null);
		this.setContentView(this.contentView);
		this.listView = this.getListView();
		this.registerForContextMenu(this.listView);
		this.progressLayout =
				this.findViewById(R.id.ll_scan_multi_line);
		this.progressImage = (ImageView)this.findViewById(R.id.id_indi_image);
		this.indicatorText =
				ViewUtils.findStyledTextView(this.contentView, R.id.id_indi_text);
		if (savedInstanceState == null) {
			Intent intent = this.getIntent();
			// With no intent the default settings are used; saved state, when present, takes
			// priority over the intent.
			if (intent != null) {
				Bundle bundleIn = intent.getExtras();
				Bundle bundle = bundleIn.getBundle("data");
				scanParams = new ScanSettings(bundle);
			}
			else {
				scanParams = new ScanSettings();
			}
		}
		else {
			scanParams = new ScanSettings(savedInstanceState);
		}
		this.pathLabel =
				ViewUtils.findStyledTextView(this.contentView, R.id.t_path);
		this.pathEdit = (EditText)this.contentView.findViewById(R.id.e_path);
		this.pathEdit.setText(scanParams.folderPath);
		this.pathEdit.setFocusable(false);
		this.summaryLabel =
				ViewUtils.findStyledTextView(this.contentView, R.id.t_summ);
		this.summaryEdit =
				(EditText)this.contentView.findViewById(R.id.e_summ);
		this.summaryEdit.setFocusable(false);
		this.okButton =
				(Button)this.contentView.findViewById(R.id.btn_ok);
		this.okButton.setOnClickListener(new FolderScanMultiClickListener(this));
		this.adapter = new FolderClipAdapter(this, this.activity);
		this.startOrResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (scanTask != null) {
			// Detaching the listener stops the task calling back into a destroyed activity;
			// startOrResume attaches the next instance.
			scanTask.progressListener = null;
			generationDone = false;
		}
		// The result is always OK, which together with request code 42 makes the launching
		// AFolderScanEx finish.
		this.setResult(RESULT_OK);
	}

	@Override
	protected void onSaveInstanceState(Bundle a_outState) {
		super.onSaveInstanceState(a_outState);
		// Written so that onCreate can rebuild scanParams from the saved state after recreation.
		scanParams.saveTo(a_outState);
	}
}
