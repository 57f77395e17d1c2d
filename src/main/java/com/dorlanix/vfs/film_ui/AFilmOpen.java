/*
 * Lets the user pick a film file, previews its stored properties and returns the chosen path as
 * the activity result; a .zip path is instead unpacked into an import folder while progress views
 * replace the input views. The ArchiveProgressListener callbacks write status and completion into
 * static fields, so a recreated instance can pick up an unzip that is still running, or finished,
 * in one of three onCreate branches. UI updates from those callbacks go through postRunnable on
 * the handler, and only while unzipListener is set. resetUnzip in onCreate and onDestroy detaches
 * the old instance, and restoreView clears the finished state afterwards.
 */
package com.dorlanix.vfs.film_ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorlanix.vfs.utils.ActionResources;
import com.dorlanix.vfs.utils.AppSettings;
import com.dorlanix.vfs.utils.ArchiveProgressListener;
import com.dorlanix.vfs.utils.EmptyHolder;
import com.dorlanix.vfs.utils.FilePickerHelper;
import com.dorlanix.vfs.utils.FileStatistics;
import com.dorlanix.vfs.utils.FileUtils;
import com.dorlanix.vfs.utils.FilmManager;
import com.dorlanix.vfs.utils.TextHolder;
import com.dorlanix.vfs.utils.ViewUtils;
import com.dorlanix.vfs.utils.ZipArchiver;
import com.dorlanix.vfs.vfm22.R;

import java.util.ArrayList;

public class AFilmOpen extends Activity implements ArchiveProgressListener
{
    private View rootView;
    private TextView labelPath;
    EditText editPath;
    private TextView labelName;
    private EditText editName;
    private TextView labelDesc;
    private EditText editDesc;
    private TextView labelAuth;
    private EditText editAuth;
    private TextView labelClips;
    private EditText editClips;

    TextView spinnerText;
    Button searchButton;
    Button browseButton;
    Button recentButton;
    Button okButton;
    private TextView labelRadio;
    RadioButton radioNone;
    RadioButton radioOption1;
    RadioButton radioOption2;

    /**
     * Self reference assigned first in onCreate, used where the code needs the activity for
     * keyboard and path checks.
     */
    AFilmOpen activity;

    private Handler handler = new Handler();

    private String title;
    private String filePath;

    /**
     * Must be assigned before loadFilm runs, because loadFilm reads its size to enable the recent
     * button.
     */
    ArrayList recentPaths = null;
    /**
     * Item shown as checked when the recent-paths dialog (id 201) opens.
     */
    int recentIndex = 0;
    /**
     * Kept at 0, 1 or 2 by setRadioOption; confirmSelection stores it through setFileManager.
     */
    int selectedOption;

    /**
     * These fields are static so that unzip progress outlives a single activity instance, for
     * example across a rotation. unzipDone is set by onError and onComplete, and cleared by
     * restoreView and confirmSelection.
     */
    static boolean unzipDone = false;
    private static boolean unzipCancelled = false;
    static FilmOpenTask unzipTask = null;
    private static String unzipPath = "";
    private static String unzipDir;
    static String statusText = "";
    private static String lastUnzippedFile = "";

    Button completeButton;

    /**
     * Never read or written anywhere in this class.
     */
    private static EmptyHolder emptyHolder = null;

    private View.OnClickListener clickListener = new FilmOpenClickRouter( this );
    private View.OnClickListener radioListener = new FilmOpenRadioListener( this );

    /**
     * Gates every UI post made by the archive callbacks; null means no instance is attached to
     * receive them.
     */
    static ArchiveProgressListener unzipListener = null;
    private ImageView spinnerImage;


    /**
     * Posted 300 ms after onCreate only when a background unzip task is found.
     */
    private Runnable refreshRunnable = new FilmOpenRefreshTask( this );
    Runnable unzipDoneRunnable = new FilmOpenButtonResetAlt( this );

    /**
     * GONE rather than INVISIBLE, so hidden property rows take no layout space.
     */
    private void setPropertyFieldsVisible(boolean visible)
    {
        int visibility = visible ? View.VISIBLE : View.GONE;
        labelName.setVisibility( visibility );
        editName.setVisibility( visibility );
        labelDesc.setVisibility( visibility );
        editDesc.setVisibility( visibility );
        labelAuth.setVisibility( visibility );
        editAuth.setVisibility( visibility );
        labelClips.setVisibility( visibility );
        editClips.setVisibility( visibility );
    }

    /**
     * The input widgets and the progress widgets (spinner, status text, complete button) are
     * always set opposite to each other, so exactly one group shows.
     */
    private void setPathFieldsVisible(boolean visible)
    {
        labelPath.setVisibility(visible ? View.VISIBLE : View.GONE);
        editPath.setVisibility(visible ? View.VISIBLE : View.GONE);
        searchButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        browseButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        recentButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        okButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        labelRadio.setVisibility(visible ? View.VISIBLE : View.GONE);
        radioNone.setVisibility(visible ? View.VISIBLE : View.GONE);
        radioOption1.setVisibility(visible ? View.VISIBLE : View.GONE);
        radioOption2.setVisibility(visible ? View.VISIBLE : View.GONE);
        spinnerImage.setVisibility(visible ? View.GONE : View.VISIBLE);
        spinnerText.setVisibility(visible ? View.GONE : View.VISIBLE);
        completeButton.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * The text is stored even when no listener is attached, so a later onCreate can show it
     * through statusRunnable. Posting through the handler runs the update on the thread that
     * created the handler.
     */
    private void setStatus(String s)
    {
        statusText = s;
        if(unzipListener!=null) postRunnable(statusRunnable, 0);
    }

    private Runnable unzipCancelledRunnable = new FilmOpenButtonReset( this );

    private Runnable statusRunnable = new FilmOpenTitleRunnable( this );

    @Override
    public final void onStart(String file)
    {
        String f = file;
        // Below Honeycomb only the short name is shown, not the full path.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) f = FileUtils.getFileNameOrPath(f);
        setStatus(getString(R.string.import_started) +" '" + f + "'");
    }

    /**
     * ZipArchiver counts the entry index from 1, and it is shown as it comes. Only the last entry
     * whose extension matches the default film extension is remembered. restoreView strips the
     * name to its last part anyway, so shortening it on old SDKs does not change the path it
     * builds.
     */
    @Override
    public final void onEntry(int entry,String file)
    {
        String f = file;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) f = FileUtils.getFileNameOrPath(f);
        setStatus(getString(R.string.unzipping_file) +" "+entry+ ": '" + f + "'");
        String ext = FileUtils.getExtension(f).toLowerCase();
        if (ext.equals(AppSettings.getInstance().getDefaultFilmExtension()))lastUnzippedFile = f;
    }
    
    @Override
    public final void onError(String file,String error)
    {
        String f = file;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) f = FileUtils.getFileNameOrPath(f);
        String msg;
        // A null error is how a cancelled unzip is reported, so it gets the cancelled wording
        // instead of the error text.
        if(error!=null)  msg = getString(R.string.unzipping_error)+" '" + f + "' failed" + error;
        else msg = getString(R.string.unzipping_error)+" '" + f + "' - " + getString(R.string.unzipping_cancelled);
       setStatus(msg);
        unzipDone = true;
        // Clearing this stops restoreView from filling the path field after a failed or cancelled
        // unzip.
        lastUnzippedFile = "";
        if(unzipListener!=null) postRunnable(unzipCancelledRunnable,200);
        // Detaches this instance so the archiver sends no more callbacks after the terminal one;
        // onComplete does the same.
        ZipArchiver.setArchiveListener( null );
    }

    @Override
    public final void onComplete()
    {
        setStatus(getString(R.string.unzipping_complete) + " '" + FileUtils.getFileNameOrPath(unzipPath) + "'");
        unzipDone = true;
        if(unzipListener!=null) postRunnable(unzipDoneRunnable,200);
        ZipArchiver.setArchiveListener( null );
    }

    /**
     * Any id other than 1 or 2 falls back to 0. For example, id 5 checks radioNone, disables
     * Browse and sets selectedOption to 0. The keyboard is shown only in that case, where the path
     * has to be typed.
     */
    protected final void setRadioOption(int id)
    {
        selectedOption = id;
        boolean showKeyboard = true;

        switch(selectedOption)
        {
            case 1:
                radioOption1.setChecked(true);
                browseButton.setEnabled(true);
                showKeyboard = false;
                break;
            case 2:
                radioOption2.setChecked(true);
                browseButton.setEnabled(true);
                showKeyboard = false;
                break;
            default:
                radioNone.setChecked(true);
                browseButton.setEnabled(false);
                selectedOption = 0;
                break;
        }
        ViewUtils.toggleSoftKeyboard(activity, editPath, showKeyboard);
    }


    /**
     * Removing r before posting means a runnable already waiting is replaced rather than queued
     * twice, so rapid status updates collapse into one pending run.
     */
    final void postRunnable(Runnable r, long delay)
    {
        if(handler==null) return;
        handler.removeCallbacks(r);
        handler.postDelayed(r, delay);
    }

    /**
     * Swaps the spinner image and its animation only; visibility is handled by
     * setPathFieldsVisible.
     */
    final void setSpinnerVisible(boolean b)
    {
        if(b)
        {
            spinnerImage.setImageResource(R.drawable.spinner_white_small);
            ViewUtils.setSpinning(spinnerImage, true);
        }
        else
        {
            ViewUtils.setSpinning(spinnerImage, false);
            spinnerImage.setImageResource(R.drawable.spinner_exported);
        }
    }

    /**
     * Drops only this class's listener, so archive callbacks stop posting to an instance that is
     * going away. The archiver's own listener is left as it is.
     */
    static void resetUnzip()
    {
        unzipListener = null;
    }

    /**
     * Sets filePath, shows properties and enables OK. A path that fails checkPath leaves OK
     * disabled and hides the properties. A .zip path passes with empty, hidden properties, so OK
     * can start an unzip. Any other path is read with a temporary FilmManager (attributes 0, 1 and
     * 2 fill name, description and author); if that read fails, the fields are cleared, hidden and
     * OK is disabled.
     */
    protected final void loadFilm(String path)
    {
        filePath = path;
        boolean ok = false;
        boolean hasProps = false;
        // Sanity checks
        if (AppSettings.getInstance().checkPath(activity, path, false))
        {
            ok = true;
            String ext = FileUtils.getExtension(path).toLowerCase();

            // Disable property fields for zip.
            if (ext.equals(".zip"))
            {
                hasProps = false;
                editName.setText("");
                editDesc.setText("");
                editAuth.setText("");
                editClips.setText("");
            }
            // Load film properties
            else
            {
                hasProps = true;
                TextHolder errorText = new TextHolder();
                FilmManager temp = new FilmManager(this);
                if (temp.loadFilm(path, errorText))
                {
                    editName.setText(temp.getAttribute(0));
                    editDesc.setText(temp.getAttribute(1));
                    editAuth.setText(temp.getAttribute(2));
                    labelClips.setText(getString(R.string.clips) + ": ");
                    FileStatistics stats = temp.computeSummary();
                    editClips.setText(stats.describe(this, null));
                }
                else
                {
                    editName.setText("");
                    editDesc.setText("");
                    editAuth.setText("");
                    labelClips.setText("Error");
                    editClips.setText(getString(R.string.error_film_cannot_load) + errorText.text);
                    hasProps = false;
                    ok = false;
                }
            }
        }

        // Show/Hide properties
        setPropertyFieldsVisible(hasProps);
        // Enable/disable buttons
        okButton.setEnabled(ok);
        recentButton.setEnabled(recentPaths.size() > 0);
    }


    /**
     * Reports the static flag that restoreView sets when progress is left before the unzip
     * finished.
     */
    @Override
    public final boolean isCancelled()
    {
        return unzipCancelled;
    }

    /**
     * If the unzip finished, the path is rebuilt from unzipDir and the last film entry's name,
     * e.g. unzipDir "/x/import/show" and entry "a/clip.flm" give "/x/import/show/clip.flm", and it
     * is filled in only if that file exists. Clearing unzipPath and unzipDone sends the next
     * onCreate down the no-pending branch. If the unzip had not finished, the cancel flag is
     * raised instead.
     */
    final void restoreView()
    {
        setPathFieldsVisible(true);
        if(unzipDone)
        {
            if(!FileUtils.isEmpty(lastUnzippedFile))
            {
                String path = unzipDir + "/" + FileUtils.getFileNameOrPath(lastUnzippedFile);
                if(FileUtils.exists(path))
                {
                    editPath.setText(path);
                    ViewUtils.toggleSoftKeyboard(activity, editPath, false);
                }
            }
            unzipPath = "";
            unzipDone = false;
        }
        else
        {
            unzipCancelled = true;
        }
    }

    /**
     * The folder is named after the archive minus its last extension: "/sd/show.v1.zip" gives
     * "show.v1". dotIndex > 0 keeps a name that starts with its only dot, such as ".zip", whole.
     * The listener is registered before unzip starts so the first callbacks are not lost.
     */
    protected final void startUnzip(String path)
    {
        String f = FileUtils.getFileNameOrPath(path);
        int dotIndex = f.lastIndexOf(".");
        if(dotIndex>0) f = f.substring(0, dotIndex);
        unzipDir = FilmManager.getImportDirectory() + "/" + f;

        unzipListener = this;
        ZipArchiver.setArchiveListener( this );
        ZipArchiver.unzip(path, unzipDir);
    }

    /**
     * Returns true only for a valid non-zip path, after setting RESULT_OK with that path as the
     * intent data. A .zip returns false so the caller does not finish; progress views are shown
     * first, and the starter is posted 100 ms later with the flags already reset.
     */
    protected final boolean confirmSelection()
    {
        String path = editPath.getText().toString();
        boolean ok = AppSettings.getInstance().checkPath(activity, path, false);

        if(ok)
        {
            String ext = FileUtils.getExtension(path).toLowerCase();

            if(ext.equals(".zip"))
            {
                ok = false;
                unzipDone = false;
                unzipCancelled = false;
                // Show progress views
                completeButton.setText( R.string.button_cancel );
                unzipPath = path;
                setTitle("Unzipping '" + FileUtils.getFileNameOrPath(unzipPath) + "'");
                setSpinnerVisible(true);
                setPathFieldsVisible(false);
                ViewUtils.toggleSoftKeyboard(activity, editPath, false);
                postRunnable(new OpenFilmTaskStarter( this, path ), 100);
            }
            else
            {
                AppSettings.getInstance().setFileManager(selectedOption);
                String folder = FilmManager.resolveFolder(path);
                AppSettings.getInstance().setLastFileFolder(folder);
                // Return selected filmstrip
                Intent intent = new Intent();
                intent.setData( Uri.parse( path ) );
                setResult(RESULT_OK, intent);
            }
        }
        return ok;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && data != null)
        {
            Uri uri = data.getData();
            // uri.getPath() may itself be null, which is why case 1 guards again.
            String path = uri == null ? "" : uri.getPath();

            switch (requestCode)
            {
                // Request 1 only fills the path field; request 70 passes the returned intent
                // straight through as this activity's result.
                case 1:
            	    // Paste selected file path
                    if (path == null) path = "";
                    editPath.setText(path);
                    break;
                case 70:
                    // Take chosen film and return it.
                    setResult(RESULT_OK, data);
                    finish();
                    break;
            }
        }
    }

    /**
     * Title and path come from saved state on recreation, otherwise from the launch extras,
     * otherwise from defaults. Widget lookups must come before loadFilm and setRadioOption, which
     * touch those widgets. The spinner and complete button must be found before any
     * setPathFieldsVisible call.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        activity = this;
        super.onCreate(savedInstanceState);

        // requestFeature has to be called before setContentView adds content, or Android rejects
        // it.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate( R.layout.dlg_film_open, null );
        setContentView(rootView);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        if(savedInstanceState==null)
        {
            Intent intent = getIntent();
            if(intent==null)
            {
                title = getString(R.string.dlg_film_open_label);
                filePath = "";
            }
            else
            {
                Bundle extras = intent.getExtras();
                if(extras==null)
                {
                    title = getString(R.string.dlg_film_open_label);
                    filePath = "";
                }
                else
                {
                    // Bundle.getString returns null for a missing key, so extras without these
                    // keys give a null title and path.
                    title = extras.getString("FilmOpenTitle");
                    filePath = extras.getString("FilmOpenPath");
                }
            }
        }
        else
        {
            title = savedInstanceState.getString("FilmOpenTitle");
            filePath = savedInstanceState.getString("FilmOpenPath");
        }
        String path = filePath;

        // Widget: Path
        labelPath = ViewUtils.findStyledTextView(rootView, R.id.label_path);
        labelPath.setText(R.string.dlg_film_open_path);
        
        editPath = (EditText)rootView.findViewById(R.id.edit_path);
        editPath.setText(path);
        ViewUtils.setPathInput(editPath);
        // The watcher is added after the initial setText, so filling in the starting path does not
        // fire it.
        editPath.addTextChangedListener( new FilmOpenTextWatcher( this ));
        
        searchButton = (Button)rootView.findViewById(R.id.btn_search);
        searchButton.setOnClickListener(clickListener);
        
        browseButton = (Button)rootView.findViewById(R.id.btn_browse);
        browseButton.setOnClickListener(clickListener);
        browseButton.setEnabled(true);
        
        okButton = (Button)rootView.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(clickListener);
        
        // Widget: Radio
        labelRadio = ViewUtils.findStyledTextView( rootView, R.id.label_radio );
        labelRadio.setText( R.string.dlg_film_open_label_radio );

        radioNone = (RadioButton)rootView.findViewById(R.id.radio1);
        radioOption1 = (RadioButton)rootView.findViewById(R.id.radio2);
        radioOption2 = (RadioButton)rootView.findViewById(R.id.radio3);
        radioNone.setOnClickListener(radioListener);
        radioOption1.setOnClickListener(radioListener);
        radioOption2.setOnClickListener(radioListener);
        setRadioOption(FilePickerHelper.setupRadioButtons(this, radioOption1, radioOption2));

        // Widget: Recent
        // Recent button only responds when paths are available.
        recentPaths = AppSettings.getInstance().getSortedList(0, 0);
        recentButton = (Button)rootView.findViewById(R.id.btn_recent);
        if(recentPaths.size()>0) recentButton.setOnClickListener(clickListener);
        
        // Widget: Fields
        labelName = ViewUtils.findStyledTextView( rootView, R.id.t_name );
    	labelName.setText(R.string.dlg_film_props_name);
        editName = (EditText)rootView.findViewById(R.id.e_name);
        labelDesc = ViewUtils.findStyledTextView( rootView, R.id.t_desc );
        labelDesc.setText(R.string.dlg_film_props_desc);
        editDesc = (EditText)rootView.findViewById(R.id.e_desc);
        labelAuth = ViewUtils.findStyledTextView( rootView, R.id.t_auth );
        labelAuth.setText(R.string.dlg_film_props_auth);
        editAuth = (EditText)rootView.findViewById(R.id.e_auth);
        labelClips = ViewUtils.findStyledTextView( rootView, R.id.t_numb );
        labelClips.setText(getString(R.string.clips) + ": ");
        editClips = (EditText)rootView.findViewById(R.id.e_numb);

        // Widget: Fill property fields
        loadFilm(path);
        // OK starts disabled whatever loadFilm decided for the initial path.
        okButton.setEnabled(false);

        // Widget: Progress
        spinnerImage = (ImageView)findViewById(R.id.id_spinner_img);
        spinnerText = ViewUtils.findStyledTextView( rootView, R.id.id_spinner_txt );
        completeButton = (Button)findViewById(R.id.btn_import_complete);
        completeButton.setOnClickListener( new FilmOpenClickListener(this) );
        
        // Handle unzipping state
        resetUnzip();
        int resId = R.string.button_cancel;
        
        // A background unzip task is in progress
        if(unzipTask!=null)
        {
            setTitle("Unzipping '" + FileUtils.getFileNameOrPath(unzipPath) + "'");
            setSpinnerVisible(true);
            setPathFieldsVisible(false);
            resId = unzipDone ? R.string.button_ok : R.string.button_cancel;
            ViewUtils.toggleSoftKeyboard(activity, editPath, false);
            postRunnable(statusRunnable,100);
            if(unzipDone) postRunnable(unzipDoneRunnable,200);
            else
            {
                unzipListener = this;
                ZipArchiver.setArchiveListener( this );
            }
            postRunnable(refreshRunnable, 300);
        }
        // No unzip pending
        else if(FileUtils.isEmpty(unzipPath))
        {
            unzipDone = false;
            unzipCancelled = false;
            setTitle(title);
            setSpinnerVisible(false);
            setPathFieldsVisible(true);
        }
        // A film has just been unzipped, the task is finished
        else
        {
            setTitle("Unzipping '" + FileUtils.getFileNameOrPath(unzipPath) + "'");
            setSpinnerVisible(false);
            setPathFieldsVisible(false);
            ViewUtils.toggleSoftKeyboard(activity, editPath, false);
            postRunnable(statusRunnable,100);
            postRunnable(unzipDoneRunnable,200);
            resId = R.string.button_ok;
        }
        completeButton.setText( resId );
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {
        ActionResources.getProvider().addMenuItem( menu, getString(R.string.button_close), android.R.drawable.ic_menu_close_clear_cancel);
        return true;
    }

    /**
     * Items are matched by their title text: the activity title confirms the selection, and the
     * close label cancels.
     */
    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        String s = item.getTitle().toString();

        // Take filename and return it.
        if (s.equals(title))
        {
            if(confirmSelection()) finish();
        }
        // Cancel. No filename returned.
        else if(s.equals(getString(R.string.button_close)))
        {
            setResult(RESULT_CANCELED);
            finish();
        }
        return true;
    }

    /**
     * Only id 201 builds a dialog, the single-choice list of recent paths; any other id, or a null
     * list, gives null.
     */
    @Override 
    protected Dialog onCreateDialog( int id )
    {
        Dialog dialog = null;
        switch(id)
        {
            case 201:
                if(recentPaths!=null)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder( this );
                    builder.setTitle( R.string.button_recent )
                    .setIcon( R.drawable.ic_menu_movie )
                    .setSingleChoiceItems( (CharSequence[]) recentPaths.toArray(new String[0]), recentIndex,
                        new FilmOpenChoiceListener( this ) )
                    .setPositiveButton( R.string.button_ok, new FilmOpenResetListener(this) )
                    .setNegativeButton( R.string.button_cancel, new FilmOpenCancelListener(this) );

                    builder.setCancelable(true);
                    dialog = builder.create();
                }
                break;
        }
        return dialog;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("FilmOpenTitle", title);
        // filePath holds the last path passed to loadFilm, which the next onCreate reads back.
        outState.putString("FilmOpenPath", filePath);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Detaches this instance only while a task runs; the static progress state stays for the
        // next instance.
        if(unzipTask!=null) resetUnzip();
    }

    /**
     * Opens this activity with request code 33, starting at the default film directory.
     */
    public static void startFilmOpen( Activity parent )
    {
        Intent filmIntent = new Intent( parent, AFilmOpen.class );
        filmIntent.setAction( Intent.ACTION_VIEW );
        Bundle extras = new Bundle();
        extras.putString( "FilmOpenTitle", parent.getString( R.string.dlg_film_open_label ) );
        extras.putString( "FilmOpenPath", FilmManager.getDefaultDirectory() );
        filmIntent.putExtras( extras );
        FileUtils.startActivityForResultWithTransition(parent, filmIntent, 33);
    }

}
