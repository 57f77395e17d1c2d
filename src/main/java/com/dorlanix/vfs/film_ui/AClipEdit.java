/*
 * Edits one clip of the film held by FilmManager.instance in a form. loadClip fetches the clip's
 * string values into clipData, and populateFields shows them in edit fields and in the zoom and
 * volume buttons. saveClip writes changed values back, pushing an undo entry first; previous and
 * next save the current clip, then move clipIndex and reload. Clicks, path edits and media-scan
 * callbacks go to helper objects built with this activity. onCreate must bind every view and
 * create the folder picker before populateFields runs, because populateFields reaches all of them
 * through setFilePath and updateIcon.
 */
package com.dorlanix.vfs.film_ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlanix.vfs.utils.ActionResources;
import com.dorlanix.vfs.utils.AppSettings;
import com.dorlanix.vfs.utils.ClipAttributes;
import com.dorlanix.vfs.utils.EditAction;
import com.dorlanix.vfs.utils.FilePickerHelper;
import com.dorlanix.vfs.utils.FileUtils;
import com.dorlanix.vfs.utils.FilmManager;
import com.dorlanix.vfs.utils.FolderPickerDialog;
import com.dorlanix.vfs.utils.IntValue;
import com.dorlanix.vfs.utils.MediaScanTask;
import com.dorlanix.vfs.utils.ValueHolder;
import com.dorlanix.vfs.utils.ViewUtils;
import com.dorlanix.vfs.vfm22.R;

import java.util.ArrayList;

public class AClipEdit extends Activity
	implements IntValue, ValueHolder
{
	/**
	 * Points to this activity itself, and is set in onCreate.
	 */
	Activity		activity;
	/**
	 * Set to this activity in onCreate, so volume reads and writes through this reference reach
	 * getVolume and setVolume below.
	 */
	IntValue		volumeHost;

	/**
	 * Set to this activity in onCreate, as the holder of the zoom value kept by getZoom and
	 * setZoom.
	 */
	ValueHolder		zoomHolder;

	private View		rootView;
	private TextView	nameLabel, descLabel, pathLabel, startLabel, lengthLabel;
	private EditText	nameEdit, descEdit, pathEdit, startEdit, lengthEdit;
	ImageButton	nameVoiceButton, descVoiceButton;
	private ImageButton playerIcon;
	Button		playButton;
	Button		browseButton;
	Button		okButton, prevButton, nextButton;
	Button		videoButton, audioButton, imageButton;
	Button		zoomButton, volumeButton;
	private Button		foldersButton;

	ImageView		previewImage;
	/**
	 * Attribute strings of the clip being edited, from ClipAttributes.getValues. Indexes used
	 * here: 1 name, 2 description, 3 start, 4 length, 5 volume, 6 file path, 7 zoom, and 8, which
	 * is emptied when the path changes. saveClip writes the list back with setValues.
	 */
	private ArrayList clipData;
	String		filmTitle;
	/**
	 * Zero-based; -1 until onCreate reads it from the extras or the saved state. Titles and error
	 * text show it plus one.
	 */
	int			clipIndex = -1;

	private int		zoomValue;
	private int		volumeValue;

	private String	windowTitle;

	private boolean	hasPrev = false;
	private boolean	hasNext = false;

	private MenuItem	prevMenuItem = null;
	private MenuItem	nextMenuItem = null;

	private Handler		handler = new Handler();
	private int					iconResId = R.drawable.icon_empty;

	/**
	 * Stores the index and title under the keys that onCreate reads back, then starts the editor
	 * with request code 32. saveClip sets RESULT_OK, and the Close menu item sets RESULT_CANCELED.
	 */
	public static void startEditor(Activity parent, int clipIndex, String filmTitle)
	{
		Intent startNew = new Intent(parent, AClipEdit.class);
		startNew.setAction(Intent.ACTION_VIEW);

		Bundle extras = new Bundle();
		extras.putInt("clip_index", clipIndex);
		extras.putString("film_title", filmTitle);
		startNew.putExtras(extras);

		FileUtils.startActivityForResultWithTransition(parent, startNew, 32);
	}

	/**
	 * Copies the field text into clipData only when it differs, and reports whether it did.
	 * Example: field "Intro" over stored "Intro" returns false and writes nothing.
	 */
	private boolean syncField(EditText edit, int index)
	{
		String text = edit.getText().toString();
		String prev = (String) clipData.get(index);
		if ( text.equals(prev) )
			return false;
		clipData.set(index, text);
		return true;
	}

	private int pickMode;
	/**
	 * Modes 1 and 2 enable Browse. Any other value is stored as 0, disables Browse and passes true
	 * to the keyboard toggle for pathEdit, so the path is typed by hand.
	 */
	private void setPickMode(int newMode)
	{
		boolean toggleKeyboard = false;
		pickMode = newMode;
		switch ( pickMode )
		{
		case 1:
			browseButton.setEnabled(true);
			break;
		case 2:
			browseButton.setEnabled(true);
			break;
		default:
			browseButton.setEnabled(false);
			pickMode = 0;
			toggleKeyboard = true;
			break;
		}

		ViewUtils.toggleSoftKeyboard(activity, pathEdit, toggleKeyboard);
	}

	/**
	 * Static, so one value is shared by every instance of this editor. updateIcon reads it for the
	 * preview and the media scan, not the path field.
	 */
	static String filePath = "";
	/**
	 * A null path becomes "". Its parent folder is offered to the folder picker, and the field
	 * shows only the result of getFileNameOrPath.
	 */
	private void setFilePath(String newPath)
	{
		filePath = ( newPath != null ? newPath : "" );
		String dirPath = FileUtils.getParentPath(filePath);
		folderPicker.addFolder(dirPath);
		pathEdit.setText(FileUtils.getFileNameOrPath(filePath));
	}

	private void loadClip()
	{
		int clipCount = FilmManager.instance.getClipCount();
		// Only the upper bound is checked here. On failure clipData keeps its previous contents,
		// loadFailed makes updateIcon disable OK and Play, and onCreate shows nothing.
		if ( clipCount == 0 || clipIndex >= clipCount )
		{
			ViewUtils.showInfoDialog(this,
				getString(R.string.error),
				"Report the details of this unexpected error to the developer, please.",
				"iClip = " + (clipIndex + 1) + " Film Size = " + clipCount);
			loadFailed = true;
			finish();
			return;
		}
		// On success clipData is replaced with the values of the clip at clipIndex.
		ClipAttributes ca = FilmManager.instance.getClip(clipIndex);
		clipData = ca.getValues();
	}

	/**
	 * Only loadClip sets this, and nothing here resets it, so once set it stays true for this
	 * activity.
	 */
	private boolean loadFailed = false;

	private void updateTitle()
	{
		windowTitle = FileUtils.getFileNameOrPath(filmTitle) + " - "
			+ getString(R.string.msg_edit_clip) + " "+(clipIndex + 1);
		setTitle(windowTitle);
	}

	/**
	 * The file path is resolved through FilmManager.resolveClipPath rather than read from clipData
	 * index 6.
	 */
	private void populateFields()
	{
		// reflect clip data
		nameEdit.setText((String) clipData.get(1));
		descEdit.setText((String) clipData.get(2));
		startEdit.setText((String) clipData.get(3));
		lengthEdit.setText((String) clipData.get(4));

		// numeric values - also some adjustments here
		int val = ViewUtils.parseIntOr((String) clipData.get(7), 0);
		val = ViewUtils.clampZoom(val);
		setZoom(val);

		val = ViewUtils.parseIntOr((String) clipData.get(5), 0);
		val = ViewUtils.clampPercent(val);
		setVolume(val);

		// derive player icon from the source file
		String srcFile = FilmManager.instance.resolveClipPath(clipIndex);
		iconResId = FilmMenuHelper.iconForFile(srcFile);
		playerIcon.setImageResource(iconResId);

		setFilePath(srcFile);
		updateIcon(srcFile);

		// Example: at index 0 of 3 clips, Previous is disabled and Next is enabled because 1 < 3.
		hasPrev = ( clipIndex > 0 );
		prevButton.setEnabled(hasPrev);

		hasNext = ( (clipIndex + 1) < FilmManager.instance.getClipCount() );
		nextButton.setEnabled(hasNext);

		// The menu items are checked for null because they may not have been assigned.
		if ( prevMenuItem != null )
			prevMenuItem.setEnabled(hasPrev);
		if ( nextMenuItem != null )
			nextMenuItem.setEnabled(hasNext);

		updateTitle();
	}

	@Override
	public final int getVolume()
	{
		return volumeValue;
	}

	@Override
	public final void setVolume( int val )
	{
		// take integer parameter and keep values within limits - they're different for each button
		val = ViewUtils.clampPercent(val); volumeValue = val;

		String volumeButtonBase = getString(R.string.text_volume);
		// Drops the last three characters of the resource text before " = value %" is appended.
		volumeButtonBase = volumeButtonBase.substring(0, volumeButtonBase.length() - 3);
		if ( volumeValue != -1 )
			volumeButton.setText(volumeButtonBase + " = " + volumeValue + " %");
		else
			volumeButton.setText(volumeButtonBase + " = '" + getString(R.string.button_do_not_touch) + "'");
	}

	/**
	 * The icon chosen from the file type decides the controls: zoom shows only for image or HTML
	 * clips, and volume only for video or audio clips. The preview and the media scan use the
	 * static filePath, not the srcFile argument. The scan runs only when that file exists, and
	 * reports back through updateRunnable on the handler.
	 */
	final void updateIcon(String srcFile)
	{
		// update icon
		iconResId = FilmMenuHelper.iconForFile(srcFile);
		playerIcon.setImageResource(iconResId);

		// zoom only applies to image / html clips
		boolean isImage = isImageClip();
		boolean isHtml = ( iconResId == R.drawable.ic_clip_html );
		zoomButton.setVisibility(isImage || isHtml ? View.VISIBLE : View.GONE);

		// volume only applies to audio / video clips
		boolean isVideo = ( iconResId == R.drawable.ic_clip_video );
		boolean isAudio = ( iconResId == R.drawable.ic_clip_audio );
		volumeButton.setVisibility(isVideo || isAudio ? View.VISIBLE : View.GONE);

		// disable play and ok button when loading the clip failed
		okButton.setEnabled(!loadFailed);
		playButton.setEnabled(!loadFailed);

		// show preview image
		FilmMenuHelper.setMediaIcon(previewImage, AClipEdit.filePath);

		// scan the selected file
		if ( FileUtils.exists(AClipEdit.filePath) )
			new MediaScanTask(this, handler, updateRunnable, AClipEdit.filePath);

		// - enable folders button when the folder picker has entries
		foldersButton.setEnabled(folderPicker.getCount() > 0);
	}

	@Override
	public final int getZoom()
	{
		return zoomValue;
	}

	@Override
	public final void setZoom( int val )
	{
		// take integer parameter and keep values within limits - they're different for each button
		val = ViewUtils.clampZoom(val); zoomValue = val;

		String zoomButtonBase = getString(R.string.initial_zoom);
		zoomButtonBase = zoomButtonBase.substring(0, zoomButtonBase.length() - 3);
		if ( zoomValue != -1 )
			zoomButton.setText(zoomButtonBase + " = " + zoomValue + " %");
		else
			zoomButton.setText(zoomButtonBase + " = '" + getString(R.string.button_zoom_auto_fit) + "'");
	}

	/**
	 * Depends on iconResId as set by the last updateIcon or populateFields call.
	 */
	final boolean isImageClip()
	{
        return ( iconResId == R.drawable.ic_clip_image );
	}

	/**
	 * Read by onActivityResult for voice results: 1 fills the name field, 2 fills the description
	 * field, and any other value drops the result.
	 */
	int voiceTarget = 0;

	/**
	 * Mode 0 from setupRadioButtons shows a warning dialog whose HTML text has clickable links.
	 * Otherwise the picker starts at the path field if it names a directory, else at the last
	 * media folder, else at the default path if that folder does not exist. Example: the field
	 * holds "a.mp4", which is not a directory, so the last media folder is tried first.
	 */
	final void openFolderPicker()
	{
		int mode = FilePickerHelper.setupRadioButtons  (this, null, null);
		if ( mode == 0 )
		{
	        TextView t = new TextView(this);
	        t.setMovementMethod(LinkMovementMethod.getInstance());
	        t.setTextSize(TypedValue.COMPLEX_UNIT_PT, 10);
	        t.setGravity(Gravity.LEFT);
	        t.setText(Html.fromHtml(getString(R.string.fm_installed_warn_text)));
	        t.setFocusable(true);
			final AlertDialog
			alertDialog = new AlertDialog.Builder(activity)
				.setTitle(getString(R.string.fm_installed_warn_titl))
				.setPositiveButton(R.string.button_ok, new ClipEditCancelListener(this))
				.setView(t).create();
			alertDialog.show();
		}
		else
		{
			String fullPath = pathEdit.getText().toString();
			if ( !FileUtils.isDirectory(fullPath) )
				fullPath = AppSettings.getInstance().getLastMediaFolder();
			if ( !FileUtils.exists(fullPath) )
				fullPath = FilePickerHelper.getDefaultPath();
			FilePickerHelper.setMode(mode);
			int result = FilePickerHelper.openFilePicker(activity, fullPath);
			// A result of 0 switches to pick mode 0, which disables Browse and leaves typing as
			// the way to enter a path.
			if ( result == 0 )
			{
				setPickMode(0);
			}
		}
	}

	FolderPickerDialog	folderPicker;

	/**
	 * Passed to each MediaScanTask started by updateIcon.
	 */
	private Runnable	updateRunnable  = new ClipEditSaveTask(this);

	/**
	 * A single router instance serves every button registered with it in onCreate.
	 */
	private View.OnClickListener clickListener = new ClipEditClickRouter(this);

	/**
	 * Saving before the index moves writes the edits into the clip they belong to. hasPrev comes
	 * from the last populateFields call.
	 */
	final void goPrevious()
	{
		if ( hasPrev )
		{
			saveClip();
			clipIndex--;
			loadClip();
			populateFields();
		}
	}

	final void goNext()
	{
		if ( hasNext )
		{
			saveClip();
			clipIndex++;
			loadClip();
			populateFields();
		}
	}

	/**
	 * The typed path is reduced with getFileNameOrPath before it is compared with index 6; a
	 * different path also empties index 8. Zoom and volume are compared with the stored text after
	 * the same parse and clamp as populateFields. Example: stored "150" with zoom 150 changes
	 * nothing, but zoom 200 stores "200". The method always returns true and sets RESULT_OK, even
	 * when nothing changed.
	 */
	final boolean saveClip()
	{
		// remember the folder of the entered path
		String fullPath = pathEdit.getText().toString();
		folderPicker.addFolder(FileUtils.getParentPath(fullPath));
		fullPath = FileUtils.getFileNameOrPath(fullPath);

		boolean dataChanged = false;
		String storedPath = (String) clipData.get(6);
		if ( !fullPath.equals(storedPath) )
		{
			// clip file changed
			clipData.set(6, fullPath);
			clipData.set(8, "");
			dataChanged = true;
		}

		// synchronize shown values with clip data
		dataChanged = syncField(nameEdit,   1) || dataChanged;
		dataChanged = syncField(descEdit,   2) || dataChanged;
		dataChanged = syncField(startEdit,  3) || dataChanged;
		dataChanged = syncField(lengthEdit, 4) || dataChanged;

		// zoom/volume are no edit fields - compare them to the original values separately

		// same for zoom
		String valstr=(String)clipData.get(7);
		int val=ViewUtils.clampZoom(ViewUtils.parseIntOr(valstr, 0));
		if ( val != zoomValue )
		{
			clipData.set(7, Integer.toString(zoomValue));
			dataChanged = true;
		}

		// same for volume
		valstr=(String)clipData.get(5);
		val=ViewUtils.clampPercent(ViewUtils.parseIntOr(valstr, 0));
		if ( val != volumeValue )
		{
			clipData.set(5, Integer.toString(volumeValue));
			dataChanged = true;
		}

		// anything changed?
		if ( dataChanged )
		{
			// push current clips data onto undo-stack
			ClipAttributes ca = FilmManager.instance.getClip(clipIndex);
			// Pushed before setValues replaces the clip's values, together with the clip's
			// attribute 0 and its index.
			FilmManager.undoStack.push(new EditAction(1, ca.getIntValue(0), clipIndex, ca));
			// replace with new values from text edits etc.
			ca.setValues(clipData);
			FilmManager.instance.setModified(true);
		}

		setResult(RESULT_OK);
		return true;
	}

	/**
	 * Results that are not OK, or that carry no intent, are ignored.
	 */
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult(requestCode, resultCode, data);
		if ( resultCode != RESULT_OK )
			return;
		else if ( data == null )
			return;

		// Request 71 carries a voice result; voiceTarget 1 routes it to the name and 2 to the
		// description, and anything else is ignored.
		if ( requestCode == 71 )
		{
			switch ( voiceTarget )
			{
			case 1: VoiceSearchHelper.handleVoiceResult(this, data, nameEdit); break;
			case 2: VoiceSearchHelper.handleVoiceResult(this, data, descEdit); break;
			default: break;
			}
		} else
		{
			if ( (data.getData()) == null )
				return;

			switch ( requestCode )
			{
			case 101:
			case 102:
			case 103:
			// Request 1 takes the path straight from the returned URI, while 101 to 103 resolve it
			// through getPathFromUri with their request code. Other codes and null paths leave the
			// field unchanged.
			case 1:   // path taken directly from the returned uri
				String newFilePath = (1==requestCode) ? data.getData().getPath() : FileUtils.getPathFromUri(this, requestCode, data.getData());
				if ( newFilePath != null )
				{
					setFilePath(newFilePath);
					pathEdit.requestFocus();
				}
				break;
			}
		}
	}

	@Override
	protected Dialog onCreateDialog( int id )
	{
        // Only dialog id 100 is built: a folder picker that writes into pathEdit.
        return ( id == 100 ? folderPicker.createDialog(this, pathEdit, getString(R.string.button_folders)) : null );
	}

	@Override
    // create the editor activity's menu
    public boolean onCreateOptionsMenu( Menu menu )
    {
        // The menu holds only a Close item.
        ActionResources.getProvider().addMenuItem(menu, getString(R.string.button_close), android.R.drawable.ic_menu_close_clear_cancel);
        return true;
    }

	@Override
	// in case a menu item was selected, react
	public boolean onOptionsItemSelected( MenuItem item )
	{
		// Items are matched by title. A title equal to windowTitle saves and finishes, while Close
		// finishes with RESULT_CANCELED and without saving.
		String  title_ = item.getTitle().toString();
		if ( title_.equals(windowTitle) )
		{
			saveClip();
    		finish();
		} else if ( title_.equals(getString(R.string.button_close)) )
		{
			setResult(RESULT_CANCELED);
			finish();
		}
		return true;
	}

	@Override
    protected void onPause()
	{
        super.onPause();
    }

	@Override
    protected void onResume()
	{
		super.onResume();
		// Rebuilds the title, whose text depends on clipIndex and filmTitle.
		updateTitle();
    }

    @Override
    protected void onSaveInstanceState( Bundle outState )
    {
		super.onSaveInstanceState(outState);
		// these are required to re-initialize the edit activity
		outState.putInt("clip_index", clipIndex);
		outState.putString("film_title", filmTitle);
		// BUT evaluate changes from the current view fields to ensure
		// Undo Stack is updated with every visual change (otherwise these would be lost)
		saveClip();
		// now that view-attributes are ready, save those including remembered in-memory content
		for ( int ai = 0; ai < clipData.size(); ai++ )
			outState.putString(ClipAttributes.attrName(ai),  (String)clipData.get(ai));
    }

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);

		activity  = this;
		zoomHolder  = this; // we are ourselves already ValueHolder
		volumeHost = this; // the object here implements IntValue

		// Requested before setContentView, because window features must be requested before
		// content is added.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

		LayoutInflater factory = (LayoutInflater) getSystemService(Service.LAYOUT_INFLATER_SERVICE);

		rootView = factory.inflate(R.layout.dlg_clip_props, null);

		setContentView(rootView);
        
        // Keeps the soft keyboard hidden when the editor opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// in case of shutdown / user home, reload settings from savedInstanceData
		if( savedInstanceState == null )
		{
			Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
			if( extras != null )
			{
				// A missing key reads as 0 for the index and null for the title.
				clipIndex = extras.getInt("clip_index");
				filmTitle = extras.getString("film_title");
			}
			else
			{
				clipIndex = 0;
				filmTitle = "";
			}
			// clipData changes during editing:
			// - copy values of the clip into clipData
			loadClip();
		}
		else
		{
			clipIndex = savedInstanceState.getInt("clip_index");
			filmTitle = savedInstanceState.getString("film_title");
			// clipData changes during editing:
			// - copy values of the clip into clipData
			loadClip();
			// - but overwrite what is there after load with Instance data
			for ( int ai = 0; !loadFailed && ai < clipData.size(); ai++ )
				clipData.set(ai, savedInstanceState.getString(ClipAttributes.attrName(ai)));
		}
		// With no clip at clipIndex there is nothing to show; loadClip has already finished.
		if ( loadFailed )
			return;

		// The folder picker must exist before populateFields, because setFilePath calls its
		// addFolder and updateIcon reads its count.
		folderPicker = new FolderPickerDialog();

		// get views, set values simple...
		nameLabel = ViewUtils.findStyledTextView(rootView, R.id.label_name );   nameLabel.setText(R.string.dlg_clip_edit_name);
		nameEdit  = (EditText) rootView.findViewById(R.id.edit_name );
		ViewUtils.setUriInput(nameEdit, 32);
		nameVoiceButton = (ImageButton) rootView.findViewById(R.id.id_btn_voice_name);
		nameVoiceButton.setOnClickListener(clickListener);

		descLabel = ViewUtils.findStyledTextView(rootView, R.id.label_desc );   descLabel.setText(R.string.dlg_clip_edit_desc);
		descEdit  = (EditText) rootView.findViewById(R.id.edit_desc );
		ViewUtils.setUriInput(descEdit, 256);
		descVoiceButton = (ImageButton) rootView.findViewById(R.id.id_btn_voice_desc);
		descVoiceButton.setOnClickListener(clickListener);

		playButton = (Button) rootView.findViewById(R.id.btn_play);
		playButton.setOnClickListener(clickListener);

		okButton   = (Button) rootView.findViewById(R.id.btn_ok);
		prevButton = (Button) rootView.findViewById(R.id.btn_prev);
		nextButton = (Button) rootView.findViewById(R.id.btn_next);
		okButton.setOnClickListener(clickListener);
		prevButton.setOnClickListener(clickListener);
		nextButton.setOnClickListener(clickListener);

		pathLabel = ViewUtils.findStyledTextView(rootView, R.id.label_path ); pathLabel.setText(R.string.dlg_clip_edit_path);
		pathEdit  = (EditText) rootView.findViewById(R.id.edit_path );
		ViewUtils.setPathInput(pathEdit);
		pathEdit.addTextChangedListener(new ClipEditTextWatcher(this));
		browseButton = (Button) rootView.findViewById(R.id.btn_browse);
		browseButton.setOnClickListener(clickListener);

		// Enabled here at first; updateIcon later sets both from loadFailed.
		okButton.setEnabled(true);
		playButton.setEnabled(true);

		playerIcon = (ImageButton) rootView.findViewById(R.id.icon_player);
		videoButton = (Button) rootView.findViewById(R.id.btn_ms_video);
		audioButton = (Button) rootView.findViewById(R.id.btn_ms_audio);
		imageButton = (Button) rootView.findViewById(R.id.btn_ms_image);
		videoButton.setOnClickListener(clickListener);
		audioButton.setOnClickListener(clickListener);
		imageButton.setOnClickListener(clickListener);

		startLabel = ViewUtils.findStyledTextView(rootView, R.id.label_start  ); startLabel.setText(R.string.dlg_clip_edit_start);
		startEdit  = (EditText) rootView.findViewById(R.id.edit_start  );
		ViewUtils.setDecimalInput(startEdit, 4);

		lengthLabel = ViewUtils.findStyledTextView(rootView, R.id.label_length  ); lengthLabel.setText(R.string.dlg_clip_edit_length);
		lengthEdit  = (EditText) rootView.findViewById(R.id.edit_length  );
		ViewUtils.setDecimalInput(lengthEdit, 4);

		int fileMgrMode = AppSettings.getInstance().getFileManager();
		// Runs after browseButton and pathEdit are bound, because setPickMode uses both.
		setPickMode(fileMgrMode);

		zoomButton = (Button)rootView.findViewById(R.id.btn_dlg_zoom);
		zoomButton.setOnClickListener(clickListener);
		volumeButton = (Button)rootView.findViewById(R.id.btn_dlg_volu);
		volumeButton.setOnClickListener(clickListener);

		foldersButton = (Button)rootView.findViewById(R.id.btn_folders);
		foldersButton.setOnClickListener(new ShowClipDialogListener(this));

		previewImage = (ImageView)rootView.findViewById(R.id.idImage);

		// Runs last, because it needs every view above, including the zoom, volume, folders and
		// preview views.
		populateFields();
	}

}
