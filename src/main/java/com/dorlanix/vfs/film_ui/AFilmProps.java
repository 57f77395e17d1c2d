/*
 * Edits a film's name, description and author. On first start they are read from the shared
 * FilmManager.instance as attributes 0, 1 and 2; after recreation they come from saved state. Each
 * field has a voice button, and a voice result arriving under request 71 is written into the field
 * that targetIndex selects. The OK button is handed to a save listener. Both menu outcomes finish
 * with RESULT_OK.
 */
package com.dorlanix.vfs.film_ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorlanix.vfs.utils.ActionResources;
import com.dorlanix.vfs.utils.FileUtils;
import com.dorlanix.vfs.utils.FilmManager;
import com.dorlanix.vfs.utils.ViewUtils;
import com.dorlanix.vfs.vfm22.R;

public class AFilmProps extends Activity
{
    private View rootView;
    private TextView labelName;
    EditText editName;
    private ImageButton voiceNameButton;
    private TextView labelDesc;
    EditText editDesc;
    private ImageButton voiceDescButton;
    private TextView labelAuth;
    EditText editAuth;
    private ImageButton voiceAuthButton;
    private Button okButton;
    Activity activity;
    
    private String name;
    private String desc;
    private String auth;
    private String filePath;

    /**
     * 1 routes a voice result to the name field, 2 to description, 3 to author; any other value
     * drops the result.
     */
    int targetIndex = 0;
    
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data)
    {
        // Results under other request codes, or not RESULT_OK, are ignored.
        if(requestCode == 71 && resultCode == RESULT_OK)
        {
            switch(targetIndex)
            {
                case 1: VoiceSearchHelper.handleVoiceResult(this, data, editName); break;
                case 2: VoiceSearchHelper.handleVoiceResult(this, data, editDesc); break;
                case 3: VoiceSearchHelper.handleVoiceResult(this, data, editAuth); break;
            }
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        activity = this;
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate( R.layout.dlg_film_props, null );
        setContentView(rootView);
        if(savedInstanceState==null)
        {
            name = FilmManager.instance.getAttribute(0);
            desc = FilmManager.instance.getAttribute(1);
            auth = FilmManager.instance.getAttribute(2);

            Intent intent = getIntent();
            Bundle extras = intent==null ? null : intent.getExtras();
            // A launch without extras leaves the path empty, so the title shows only the base text
            // and separator.
            if(extras!=null)filePath = extras.getString("film_path");
            else filePath = "";
        }
        else
        {
            name = savedInstanceState.getString("film_name");
            desc = savedInstanceState.getString("film_desc");
            auth = savedInstanceState.getString("film_auth");
            filePath = savedInstanceState.getString("film_path");
        }

        setTitle(getString(R.string.dlg_film_props_title) + " - " + FileUtils.getFileNameOrPath(filePath));

        
        labelName = ViewUtils.findStyledTextView( rootView, R.id.label_name );
        labelName.setText(R.string.dlg_film_props_name);

        editName = (EditText)rootView.findViewById(R.id.edit_name);
        editName.setText(name);
    	ViewUtils.setTextInput(editName,64);
        
        voiceNameButton = (ImageButton)rootView.findViewById(R.id.id_btn_voice_name);
        voiceNameButton.setOnClickListener( new FilmPropsOneListener( this ) );
        
        labelDesc = ViewUtils.findStyledTextView( rootView, R.id.label_desc );
        labelDesc.setText(R.string.dlg_film_props_desc);

        editDesc = (EditText)rootView.findViewById(R.id.edit_desc);
        editDesc.setText(desc);
    	ViewUtils.setTextInput(editDesc,256);
        
        voiceDescButton = (ImageButton)rootView.findViewById(R.id.id_btn_voice_desc);
        voiceDescButton.setOnClickListener( new FilmPropsTwoListener( this ) );
        
        labelAuth = ViewUtils.findStyledTextView( rootView, R.id.label_auth );
        labelAuth.setText(R.string.dlg_film_props_auth);

        editAuth = (EditText)rootView.findViewById(R.id.edit_auth);
        editAuth.setText(auth);
    	ViewUtils.setTextInput(editAuth,64);

        voiceAuthButton = (ImageButton)rootView.findViewById(R.id.id_btn_voice_auth);
        voiceAuthButton.setOnClickListener( new FilmPropsThreeListener( this ) );
        
        okButton = (Button)rootView.findViewById(R.id.btn_ok);
        okButton.setOnClickListener( new FilmPropsSaveListener( this ) );

    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {
        ActionResources.getProvider().addMenuItem( menu, getString(R.string.button_close), android.R.drawable.ic_menu_close_clear_cancel);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        String s = item.getTitle().toString();
        // The title item and the close item both end with RESULT_OK, so the caller cannot tell
        // them apart.
        if(s.equals(getTitle()))
        {
            setResult(RESULT_OK);
            finish();
        }
        else if(s.equals(getString(R.string.button_close)))
        {
            setResult(RESULT_OK);
            finish();
        }
        return true;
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
        // Stores the values read at creation, which onCreate then uses instead of
        // FilmManager.instance.
        outState.putString("film_name",name);
        outState.putString("film_desc",desc);
        outState.putString("film_auth",auth);
        outState.putString("film_path",filePath);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    
}
