/*
 * Edits app preferences held in the AppSettings singleton. onCreate finds every control, sets each
 * checkbox from its stored value, and only then attaches the shared checkListener. Radio buttons
 * use click listeners, while setFileManagerMode and setAutoFitMode update both the checked radio
 * and the stored setting. Four interface checkboxes are disabled, because optionsEnabled is set to
 * false before they are built. The close menu item finishes with RESULT_CANCELED, and an item
 * matching the title finishes with RESULT_OK.
 */
package com.dorlanix.vfs.film_ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorlanix.vfs.utils.ActionResources;
import com.dorlanix.vfs.utils.AppSettings;
import com.dorlanix.vfs.utils.FilePickerHelper;
import com.dorlanix.vfs.utils.FileUtils;
import com.dorlanix.vfs.utils.ViewUtils;
import com.dorlanix.vfs.vfm22.R;

public class ASettings extends Activity {

	private Activity activity = null;
	private View rootView;
	AppSettings settings = null;
   	/**
   	 * Set to false in onCreate and used as the enabled state of the media control, non-stop, full
   	 * screen and animated GIF boxes.
   	 */
   	private boolean optionsEnabled = false;

	/*****************file mode*****************/
	private TextView fileOpenTitle;
	CheckBox openFileCheck;
	CheckBox lastViewCheck;
	private TextView fileSaveTitle;
	CheckBox autoSaveModifiedCheck;
	CheckBox autoSaveNewCheck;
	private TextView radioLabel;
	RadioButton modeRadio1;
	RadioButton modeRadio2;
	RadioButton modeRadio3;
	/**
	 * One listener serves every checkbox, so it must tell them apart by the button it receives.
	 */
	private CompoundButton.OnCheckedChangeListener checkListener = new SettingsCheckListener(this); 


	/*****************picture mode*********************/
	private TextView autoFitTitle;
	RadioButton autoFitRadio1;
	RadioButton autoFitRadio2;
	private int autoFitMode;
	/**
	 * Click listeners do not fire on setChecked, so setAutoFitMode and setFileManagerMode can
	 * check radios without re-entering these listeners.
	 */
	private View.OnClickListener autoFitListener = new SettingsModeRadioListener(this); 
	
	/*****************UI*********************/
	private TextView uiTitle;
	CheckBox statusLineCheck;
	CheckBox clipVolumeCheck;
	CheckBox mediaControlCheck;
	CheckBox filmNonStopCheck;
	CheckBox fullScreenCheck;
	CheckBox animatedGifsCheck;
	
	private int fileManagerMode;
	private View.OnClickListener modeListener = new SettingsRadioListener(this); 

	/*****************methods*********************/

	public static void launch(Activity caller) {
        // Opens the screen with request code 39.
        Intent intent = new Intent(caller, ASettings.class);
        intent.setAction(Intent.ACTION_VIEW);
		FileUtils.startActivityForResultWithTransition(caller, intent, 39);
	}

	/**************** workflow methods ******************/
	protected final void setAutoFitMode(int mode) {
		autoFitMode = mode;
		switch(autoFitMode){
		case 0:
			autoFitRadio1.setChecked(true);
			break;
		case 1:
			autoFitRadio2.setChecked(true);
			break;
		default:
			break;
		}		
		settings.setImageAutoFitMode(autoFitMode);
	}	
	
	/**
	 * Unknown values fall back to mode 0; for example, 5 checks the first radio and stores 0, so
	 * the setting always holds 0, 1 or 2.
	 */
	protected final void setFileManagerMode(int mode) {
		fileManagerMode = mode;
		switch(fileManagerMode){
		case 0:
			modeRadio1.setChecked(true);
			break;
		case 1:
			modeRadio2.setChecked(true);
			break;
		case 2:
			modeRadio3.setChecked(true);
			break;
		default: 
			modeRadio1.setChecked(true);
			fileManagerMode = 0;
			break;
		}		
		settings.setFileManager(fileManagerMode);
	}

	/**************** handlers ******************/

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	        
		activity = this;		       		  
		 settings = AppSettings.getInstance();
	   	 optionsEnabled = false;

	     // Window features must be requested before setContentView.
	     getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

	     LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	     rootView = inflater.inflate(R.layout.dlg_settings, null);
	     setContentView(rootView);
	     	     
	     /*****************file mode*****************/
	     fileOpenTitle = ViewUtils.findStyledTextView(rootView, R.id.txt_file_open);
	     openFileCheck = (CheckBox) rootView.findViewById(R.id.chk_file_open);
	     lastViewCheck = (CheckBox) rootView.findViewById(R.id.chk_last_view);
	     fileSaveTitle = ViewUtils.findStyledTextView(rootView, R.id.txt_file_save);
	     autoSaveModifiedCheck = (CheckBox) rootView.findViewById(R.id.chk_file_save_mod);
	     autoSaveNewCheck = (CheckBox) rootView.findViewById(R.id.chk_file_save_new);
		 radioLabel = ViewUtils.findStyledTextView(rootView, R.id.label_radio);
		 modeRadio1 = (RadioButton) rootView.findViewById(R.id.radio1);
		 modeRadio2 = (RadioButton) rootView.findViewById(R.id.radio2);
		 modeRadio3 = (RadioButton) rootView.findViewById(R.id.radio3);
		 
		 /*****************picture mode*********************/
		 autoFitTitle= ViewUtils.findStyledTextView(rootView, R.id.txt_image_autofit);
		 autoFitRadio1 = (RadioButton) rootView.findViewById(R.id.idAutoFitRadio1);
		 autoFitRadio2 = (RadioButton)rootView.findViewById(R.id.idAutoFitRadio2);
		 
		 /*****************UI*********************/
		 uiTitle = ViewUtils.findStyledTextView(rootView, R.id.txt_user_interface);
		 statusLineCheck = (CheckBox) rootView.findViewById(R.id.chk_status_line);
		 clipVolumeCheck = (CheckBox) rootView.findViewById(R.id.chk_clip_volume);
		 mediaControlCheck = (CheckBox) rootView.findViewById(R.id.chk_media_ctrl);
		 filmNonStopCheck = (CheckBox) rootView.findViewById(R.id.chk_film_non_stop);
		 fullScreenCheck = (CheckBox) rootView.findViewById(R.id.chk_full_screen);
		 animatedGifsCheck = (CheckBox) rootView.findViewById(R.id.chk_animated_gifs);
		 
	     /*
  		  * set up GUI
  		  */

		 
		 /*****************file mode*****************/
		 fileOpenTitle.setText(R.string.pref_openmode_cat);
		 openFileCheck.setText(R.string.pref_openmode_tit);
		 boolean openFile = settings.isOpenLastFilmOnStartup();			
		 openFileCheck.setChecked(openFile);
		 // The listener is attached after setChecked, so loading stored values does not trigger
		 // writes back to settings.
		 openFileCheck.setOnCheckedChangeListener( checkListener );

		 lastViewCheck.setText(R.string.pref_openview_tit);
		 boolean lastView = settings.isOpenLastViewOnStartup();			
	     lastViewCheck.setChecked(lastView);
	     lastViewCheck.setOnCheckedChangeListener( checkListener );

		 fileSaveTitle.setText( R.string.pref_savemode_cat);		 
		 autoSaveModifiedCheck.setText(R.string.pref_autosave_mod_tit);
		 boolean modified = settings.isAutoSaveModified();			
		 autoSaveModifiedCheck.setChecked(modified);
		 autoSaveModifiedCheck.setOnCheckedChangeListener( checkListener );

		 autoSaveNewCheck.setText(R.string.pref_autosave_new_tit);
		 boolean isNew = settings.isAutoSaveNew();			
		 autoSaveNewCheck.setChecked(isNew);
		 autoSaveNewCheck.setOnCheckedChangeListener( checkListener );

		 // The helper prepares the second and third radios and returns the starting mode, which
		 // setFileManagerMode then normalises and stores.
		 setFileManagerMode(FilePickerHelper.setupRadioButtons(this, modeRadio2,  modeRadio3) );					 	     
	     modeRadio1.setOnClickListener(this.modeListener);
	     modeRadio2.setOnClickListener(this.modeListener);
	     modeRadio3.setOnClickListener(this.modeListener);
	     


		 /*****************picture mode*********************/		
	     autoFitRadio1.setOnClickListener(this.autoFitListener);
	     autoFitRadio2.setOnClickListener(this.autoFitListener);
	     int afm = this.settings.getImageAutoFitMode();
	     // Writes the stored mode back to settings as it selects the matching radio.
	     setAutoFitMode(afm);


		 /*****************UI*********************/
	     // get preferences
	     
	     uiTitle.setText(R.string.pref_interface);
  	     
	     boolean status = settings.isStatusLineInPlayer();
		 statusLineCheck.setChecked(status);
		 statusLineCheck.setOnCheckedChangeListener( checkListener );

	     boolean clip = settings.isClipVolumeControl();
		 clipVolumeCheck.setChecked(clip);
		 clipVolumeCheck.setOnCheckedChangeListener( checkListener );
		 
	     boolean ctrl = settings.isShowMediaController();
		 mediaControlCheck.setChecked(ctrl);
		 mediaControlCheck.setOnCheckedChangeListener( checkListener );
		 // Disabled because optionsEnabled is false; the stored value is still shown.
		 mediaControlCheck.setEnabled(optionsEnabled);
		 
	     boolean non_stop = settings.isFilmNonStopMode();
		 filmNonStopCheck.setChecked(non_stop);
		 filmNonStopCheck.setOnCheckedChangeListener( checkListener );
		 filmNonStopCheck.setEnabled(optionsEnabled);
		 
	     boolean fullscreen = settings.isFullScreenMode();
		 fullScreenCheck.setChecked(fullscreen);
		 fullScreenCheck.setOnCheckedChangeListener( checkListener );
		 fullScreenCheck.setEnabled(optionsEnabled);

	     boolean animated = settings.isSupportAnimatedGifs();
		 animatedGifsCheck.setChecked(animated);
		 animatedGifsCheck.setOnCheckedChangeListener( checkListener );
		 animatedGifsCheck.setEnabled(optionsEnabled);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionResources.getProvider().addMenuItem(menu, getString(R.string.button_close), android.R.drawable.ic_menu_close_clear_cancel );
		return true;
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
        setResult(RESULT_CANCELED); 
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		String label = item.getTitle().toString();
		if(label.equals(this.getTitle()) )
		{
        	setResult(RESULT_OK);
    	    finish();		
		}
		else if(label.equals(this.getString(R.string.button_close)) )
		{
        	// Close ends with RESULT_CANCELED, while the title item above ends with RESULT_OK.
        	setResult(RESULT_CANCELED);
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
		// The title is set on every resume, not once in onCreate.
		setTitle( getString(R.string.pref_title) );
	}
}
