/*
 * This activity asks the user for a file name under which to save a film; it is started for a
 * result with the film name and a save-new flag. onCreate gets its values from the launch extras
 * on a fresh start, or from the saved bundle after recreation, then inflates the layout, fills the
 * name and path fields and attaches listener objects that each receive this activity.
 * onSaveInstanceState writes the same keys that onCreate reads back, so the entered name, path,
 * checkbox state and OK state survive recreation. fileName, filePath, filePathEdit and okButton
 * are package-private, so other code in this package can reach them.
 */
package com.dorlanix.vfs.film_ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlanix.vfs.utils.FileUtils;
import com.dorlanix.vfs.utils.FilmManager;
import com.dorlanix.vfs.utils.ViewUtils;
import com.dorlanix.vfs.vfm22.R;

public class  AFilmSaveNew extends    Activity {

	private View            rootView;
	private Activity        activity;
	private String          filmName;
	private boolean         saveNew;                      // saving new file flag
	String                  fileName;
	String                  filePath;
	private boolean         overwrite;                    // overwrite check state
	private boolean         overwriteVisible;
	private boolean         okEnabled;
	private String          defaultFolder;
	
	private TextView   		fileNameLabel;
	private EditText   		fileNameEdit;
	private TextView   		filePathLabel;
	EditText   				filePathEdit;
	private CheckBox   		overwriteCheck;
	Button     				okButton;
	private Button     		cancelButton;
	private Button          doNotSaveButton;

	/**
	 * The fileName argument is stored under "film_name", so onCreate uses it both in the title and
	 * to derive the default folder. request_code is passed on so the caller can match the result
	 * it gets back.
	 */
	public static void launchForResult(Activity activity, boolean save_new, int request_code, String fileName) {
    	Intent intent = new Intent(activity, AFilmSaveNew.class);
    	intent.setAction(Intent.ACTION_VIEW);
    	
    	Bundle b = new Bundle();
    	
		b.putString("film_name", fileName);
		b.putBoolean("save_new", save_new);
    	
    	intent.putExtras(b);
    	
		FileUtils.startActivityForResultWithTransition(activity, intent, request_code);
	}
	
	/**
	 * Falls back to the FilmManager root directory when FileUtils.isEmpty reports no default
	 * folder, for example after a start without extras.
	 */
	final String getDefaultFolder() {
		return FileUtils.isEmpty(defaultFolder) ? FilmManager.getRootDirectory() : defaultFolder;
	}

	/**
	 * Updates the field and the checkbox together so they stay in step. A hidden checkbox uses
	 * GONE and takes no layout space, and onSaveInstanceState treats any visibility other than
	 * GONE as visible.
	 */
	final void setOverwriteState(boolean state, boolean visible) {
		overwrite = state;

		overwriteCheck.setChecked(overwrite);
		overwriteCheck.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		activity = this;
		
    	getWindow().requestFeature(Window.FEATURE_ACTION_BAR);  // must be called before setting content view
		
        LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = li.inflate(R.layout.act_save_new, null);      
		setContentView(rootView);

		// A null bundle means a fresh start. Without extras it falls back to a new save with an
		// empty film name, and in every fresh start the name and path are empty, the overwrite
		// checkbox is hidden and OK is disabled.
		if (b == null) {
		    Intent intent = getIntent();
			Bundle extras = (intent != null) ? intent.getExtras() : null;
			if (extras != null) {
				filmName  = extras.getString("film_name");
				saveNew   = extras.getBoolean("save_new");
	    		defaultFolder = FileUtils.getParentPath(filmName);
	    	}
	    	else {
	    		filmName  = "";
	    		saveNew   = true;
	    		defaultFolder   = "";
	    	}
			
			fileName  = "";
			filePath  = "";
			
			overwrite        = false;
			overwriteVisible = false;
			okEnabled        = false;
	    }
	    else {
			// The default folder is not saved; it is derived again from the restored film name.
			filmName  = b.getString("film_name"); 
			saveNew   = b.getBoolean("save_new"); 
			defaultFolder = FileUtils.getParentPath(filmName);
			fileName  = b.getString("file_name"); 
			filePath  = b.getString("file_path");

			overwrite        = b.getBoolean("overwrite");
			overwriteVisible = b.getBoolean("overwrvis");
			okEnabled        = b.getBoolean("ok_enabled");
		}

		fileNameLabel   = ViewUtils.findStyledTextView(rootView, R.id.label_flnme);
		fileNameEdit    = (EditText) rootView.findViewById(R.id.edit_flnme);

		filePathLabel   = ViewUtils.findStyledTextView(rootView, R.id.label_fpath);
		filePathEdit    = (EditText) rootView.findViewById(R.id.edit_fpath);

		overwriteCheck  = (CheckBox) rootView.findViewById(R.id.chk_overwrite);
		okButton        = (Button) rootView.findViewById(R.id.btn_ok);
		cancelButton    = (Button) rootView.findViewById(R.id.btn_cancel);
		doNotSaveButton = (Button) rootView.findViewById(R.id.btn_do_not_save);

//    	Setup the dialog
    	String title = getString(R.string.dlg_save_new_title) + ": '" + filmName + "'";
    	setTitle(title);

		fileNameLabel.setText(R.string.dlg_save_new_label);
		fileNameEdit.setText(fileName);
		ViewUtils.setTextInput(fileNameEdit, 32);

		filePathLabel.setText(R.string.dlg_save_new_path);

	    // The path field is not focusable, so the user cannot type into it; its text comes only
	    // from filePath.
	    filePathEdit.setText(filePath);
	    filePathEdit.setFocusable(false);

	    overwriteCheck.setText(R.string.overwrite_existing);
		setOverwriteState(overwrite, overwriteVisible);

		overwriteCheck.setOnCheckedChangeListener(new SaveCheckChangeListener(this));
		okButton.setOnClickListener(new SaveShareClickListener(this));
		// Restores whether OK was enabled, since an empty fresh start leaves it disabled.
		okButton.setEnabled(okEnabled);
		cancelButton.setOnClickListener(new SaveCancelClickListener(this));
		doNotSaveButton.setOnClickListener(new SaveOkClickListener(this));

		fileNameEdit.addTextChangedListener(new SaveNameWatcher(this));

		// Shows the keyboard for the name field and gives that field focus, so the user can type a
		// name straight away.
		ViewUtils.toggleSoftKeyboard(this, fileNameEdit, true);
		fileNameEdit.requestFocus();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle b) {
		super.onSaveInstanceState(b);
		
		b.putString("film_name"  , filmName);
		b.putBoolean("save_new"  , saveNew);
		b.putString("file_name"  , fileName);
		b.putString("file_path"  , filePath);
		// Reads the widget states back into the fields before saving, because user input and
		// listeners can change the checkbox and OK button after onCreate, which would leave the
		// fields out of date.
		overwrite = overwriteCheck.isChecked();
		b.putBoolean("overwrite" , overwrite);
		overwriteVisible = overwriteCheck.getVisibility() != View.GONE;
		b.putBoolean("overwrvis" , overwriteVisible);
		okEnabled = okButton.isEnabled();
		b.putBoolean("ok_enabled" , okEnabled);
	}
}
