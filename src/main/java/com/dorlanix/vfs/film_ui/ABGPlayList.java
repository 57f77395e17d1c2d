/*
 * Lets the user edit a background soundtrack playlist held in the static playlistData, shown as an
 * expandable list where each group is a track and its child rows are actions on that track.
 * onCreate either rebuilds the list from a saved Bundle, using the same keys onSaveInstanceState
 * writes, or copies FilmManager's soundtrack, and then wires up the non-stop box, the
 * per-media-type boxes and the adapter. Child clicks are dispatched by logical ID to the pickers,
 * insert, duplicate, remove, move, volume and undo actions. setVolume and picker results push an
 * EditAction onto FilmManager.trackUndoStack before changing a track, and the child with ID 99
 * pops it. selectedGroup holds the single expanded track, which getVolume, setVolume and picker
 * results act on.
 */
package com.dorlanix.vfs.film_ui;

import android.app.Activity;
import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.dorlanix.vfs.utils.ActionResources;
import com.dorlanix.vfs.utils.AppSettings;
import com.dorlanix.vfs.utils.BgTrackList;
import com.dorlanix.vfs.utils.EditAction;
import com.dorlanix.vfs.utils.FileUtils;
import com.dorlanix.vfs.utils.FilePickerHelper;
import com.dorlanix.vfs.utils.FilmManager;
import com.dorlanix.vfs.utils.IntValue;
import com.dorlanix.vfs.utils.MediaType;
import com.dorlanix.vfs.utils.IndexedLabel;
import com.dorlanix.vfs.utils.ItemList;
import com.dorlanix.vfs.utils.Refresher;
import com.dorlanix.vfs.utils.TrackInfo;
import com.dorlanix.vfs.utils.ViewUtils;
import com.dorlanix.vfs.vfm22.R;

import java.util.ArrayList;

/**
 * Edits the static playlistData, and exposes the volume of the expanded track through getVolume
 * and setVolume.
 */
public class ABGPlayList extends ExpandableListActivity implements Refresher, IntValue
 {
   /** the background playlist edited here */
   public static BgTrackList playlistData = null;

   /** rendering the playlist tracks */
    private ExpandableListAdapter adapter = null;
    
    /**
     * Cached in onCreate from getExpandableListView(); onResume uses it to expand the remembered
     * group again.
     */
    private ExpandableListView listView = null;

    /**
     * Inflated in onCreate and used as the content view; the check boxes and the enablers button
     * are all looked up inside it.
     */
    private View dialogView;
    
    /**
     * updateMediaTypeViews colors its text green while the media-type boxes are shown and grey
     * while they are hidden.
     */
    Button enablersButton; 

    /**
     * Holds the four per-media-type boxes and is set to GONE, so it takes no space, while
     * mediaTypesShown is false.
     */
    private View mediaTypesLayout;

    /**
     * Each media box shows and edits playlistData's enabled state for one MediaType through
     * setupMediaCheckBox; nonStopCheckBox starts from playlistData.isNonStop().
     */
    private CheckBox
     nonStopCheckBox,
     image4CheckBox,
     slide4CheckBox,
     video4CheckBox,
     audio4CheckBox
    ;

    /**
     * Localized title without the modified marker; updateTitle appends '*' to it while FilmManager
     * reports changes.
     */
    private String baseTitle;

    /**
     * The media-type row starts shown on API 11 (Honeycomb) and newer, and hidden on older
     * releases.
     */
    boolean mediaTypesShown = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB);
    
    /**
     * Index of the one expanded track, or -1 when none; set by onGroupExpand, reset by
     * onGroupCollapse and saved under "sel_track".
     */
    private int selectedGroup = -1;

    // picks the options applicable to the track at groupPosition, plus undo when available
    static ItemList buildTrackOptions(Context context, ItemList allOptions, int groupPosition,
                                           boolean includeInsertOptions)
     {
       ItemList options = new ItemList();

       for (int i = 0; i < allOptions.items.size(); i++)
        {
          // Options are filtered by their index: 5 is dropped for the first track, 6 for the last,
          // and 2 and 3 unless includeInsertOptions is true. With three tracks and groupPosition
          // 2, index 6 is skipped because 2 + 1 equals the count; with a single track both 5 and 6
          // are skipped.
          if (((i != 5) || (groupPosition != 0)) &&
              ((i != 6) || (groupPosition + 1 != playlistData.getTrackCount())) &&
              ((i != 2) || includeInsertOptions) &&
              ((i != 3) || includeInsertOptions))
           options.items.add(allOptions.items.get(i));
        }

       // The undo entry gets ID 99, which onChildClick treats as undo, and is added only when the
       // stack has something to pop, labelled with the top action's description.
       if (!FilmManager.trackUndoStack.isEmpty())
        options.items.add(new IndexedLabel(99, FilmManager.trackUndoStack.getTopDescription(context)));

       return options;
     }

    /**
     * Starts the box from playlistData's current state and attaches a listener bound to this
     * activity and that MediaType.
     */
    private void setupMediaCheckBox(CheckBox cb, int textID, MediaType mt)
     {
       cb.setText(textID);
       cb.setChecked(playlistData.isMediaEnabled(mt));
       cb.setOnCheckedChangeListener(new PlayListEnablerListener(this, mt));
     }

    /**
     * The adapter is created once and reused; setting it again on each call rebinds the list to
     * the current playlistData.
     */
    private void refreshAdapter()
     {
       if (null == adapter)
        adapter = new PlaylistAdapter(this, this);
        
       setListAdapter(adapter);
     }

    /**
     * Applies mediaTypesShown to the media row and the button color; onCreate calls it last, after
     * the views have been found.
     */
    final void updateMediaTypeViews()
     {
       mediaTypesLayout.setVisibility(mediaTypesShown? View.VISIBLE:View.GONE);

       enablersButton.setTextColor(mediaTypesShown ? 0xff33ff33 : 0xffa1a1a1);
     }

    /**
     * The title ends with '*' while FilmManager.instance reports the film as modified.
     */
    private void updateTitle()
     {
       if (FilmManager.instance.isModified())
        setTitle(baseTitle+"*");
       else
        setTitle(baseTitle);
     }

   @Override
   public final int getVolume()
    // returns the volume of currently selected (expanded) track, or the one of a zero value
    {
      // Volume is track attribute 2 passed through ViewUtils.clampPercent; with no expanded track
      // the value clamped is 0.
      return ViewUtils.clampPercent(selectedGroup >= 0 ? playlistData.getTrack(selectedGroup).getAttributeInt(2) : 0);
    }

    /**
     * Builds the volume label from R.string.text_volume, then appends the percentage, or the
     * do-not-touch text when the clamped value is -1; a value of 80 gives the trimmed label
     * followed by " = 80 %".
     */
    final String formatVolumeText(TrackInfo track)
     {
       final int vol = ViewUtils.clampPercent(track.getAttributeInt(2));
       final String vt = getString(R.string.text_volume);

       // Drops the last three characters of the localized string, so that resource must be at
       // least three characters long.
       final String clearedText = vt.substring(0, vt.length() - 3);

       return (-1 != vol)?
        (clearedText + " = " + vol + " %"):
        (clearedText + " = '" + getString(R.string.button_do_not_touch) + "'");
     }

   @Override
   public final void setVolume(int v)
    /* sets the volume of currently selected (expanded) track */
    {
      // With no expanded track this does nothing. Otherwise it records the track ID and old volume
      // as an EditAction before overwriting attribute 2 with the clamped value, then marks the
      // playlist modified and rebinds the list.
      if (selectedGroup >= 0)
       {
         TrackInfo track = playlistData.getTrack(selectedGroup);
         final int trackID = track.getAttributeInt(0);

         final int oldVolume = track.getAttributeInt(2);
         FilmManager.trackUndoStack.push(new EditAction(trackID, oldVolume));

         track.setAttribute(2, ViewUtils.clampPercent(v));
         playlistData.setModified(true);

         refreshAdapter();
       }
    }

   /**
    * Called through the Refresher interface, since onCreate registers this activity as
    * FilmManager's listener.
    */
   @Override
   public final void refresh()
    {
      FilmMenuHelper.updateTitle(this);
    }

   /**
    * Request 1 uses the URI path directly and accepts only video or audio; 101 and 102 resolve the
    * URI through FileUtils.getPathFromUri. A non-OK result or a missing intent only rebinds the
    * adapter, and a result without a URI returns with no change.
    */
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
      super.onActivityResult(requestCode, resultCode, data);

      if ((Activity.RESULT_OK == resultCode) && (null != data))
       {
         String tmpPath;
         Uri uriData = data.getData();

         if (null == uriData)
          return;

         switch (requestCode)
          {
            case 1:
            case 101:
            case 102:
               if (1 == requestCode)
                {
                  tmpPath = uriData.getPath();

                  final MediaType mt = FileUtils.getMediaType(tmpPath);

                  if ((mt != MediaType._media_type_video) && (mt != MediaType._media_type_audio))
                   {
                     Toast.makeText(this,
                      getString(R.string.media_type_invalid4soundtrack), Toast.LENGTH_SHORT).show();
                     // This break leaves the switch, so an unsupported type changes nothing and
                     // the adapter is not refreshed.
                     break;
                   }
                }
               else
                tmpPath = FileUtils.getPathFromUri(this, requestCode, uriData);

               // Undo kind stored with the entry: 0 for request 1 and 1 for 101 and 102; the undo
               // branch handles both kinds by restoring the saved TrackInfo.
               final int trackAttribute = ((1 == requestCode) ? 0 : 1);

               if (selectedGroup >= 0)
                {
                  // A null path from getPathFromUri becomes empty so the parent-path and file-name
                  // helpers get a string.
                  if (null == tmpPath)
                   tmpPath = "";

                  final String lastSelectedFolder = FileUtils.getParentPath(tmpPath);
                    
                  // Stores the folder so that a later launch from child 0 can start there when the
                  // track's own folder is not a directory.
                  AppSettings.getInstance().setLastMediaFolder(lastSelectedFolder);
                    
                  TrackInfo track = playlistData.getTrack(selectedGroup);
                  final int trackID = track.getAttributeInt(0);
                  // The entry holds the track and its position and is pushed before attribute 1 is
                  // replaced, so undo can restore the earlier state.
                  FilmManager.trackUndoStack.push(new EditAction(trackAttribute, trackID, selectedGroup, track));

                  // Attribute 1 is written whatever the request code.
                  playlistData.getTrack(selectedGroup).setAttributeText
                   (1, FileUtils.getFileNameOrPath(tmpPath));
                }

               refreshAdapter();

               break;

            default:
               break;
          }
       }
      else
       {
         refreshAdapter();
       }
    }

   /**
    * logicalID is the child's ID from the adapter. Cases that break go on to update the title and
    * rebind; case 0 returns without doing so, and unknown IDs return false so the click is not
    * consumed.
    */
   @Override
   public boolean onChildClick(ExpandableListView parent, View vv, int groupPosition, int childPosition, long logicalID)
    {
      switch ((int)  logicalID)
       {
         case 0:
            if (selectedGroup >= 0)
             {
               final int option = AppSettings.getInstance().getFileManager();

               final TrackInfo track = playlistData.getTrack(selectedGroup);
                
               // The start folder falls back in order: the folder of the track's current file,
               // then the last media folder from settings, then the picker default.
               String startPath = FileUtils.getParentPath(track.getAttribute(1));

               if (!FileUtils.isDirectory(startPath))
                startPath = AppSettings.getInstance().getLastMediaFolder();

               if (!FileUtils.exists(startPath))
                startPath = FilePickerHelper.getDefaultPath();

               // Start the appropriate file manager:
               FilePickerHelper.setMode(option);
               FilePickerHelper.openFilePicker(this, startPath);
             }
            return true;
         case 1:
            FileUtils.launchMediaPicker(this, 102);
            break;
         case 2:
            playlistData.insertNewTrack(groupPosition);
            break;
         case 3:
            playlistData.duplicateTrack(groupPosition);
            break;
         case 4:
            playlistData.removeTrack(groupPosition);
            // A removal that empties the list is followed by inserting a new track, so this case
            // leaves at least one track.
            if (playlistData.getTrackCount() == 0)
             playlistData.insertNewTrack(-1);
            break;
         case 5:
            // Both move cases check bounds first, swapping with the previous track only when one
            // exists and with the next only when it exists.
            if (groupPosition > 0)
             playlistData.swapTracks(groupPosition, groupPosition - 1, true);
            break;
         case 6:
            if (groupPosition + 1 < playlistData.getTrackCount())
             playlistData.swapTracks(groupPosition, groupPosition + 1, true);
            break;
         case 7:
             FilmMenuHelper.showVolumeDialog(this, this,  selectedGroup);
            break;

         case 99:
            // Undo pops one entry and finds its track by ID, since positions may have changed.
            // Kinds 0 and 1 restore the saved TrackInfo, 2 and 3 remove the track, 4 re-inserts
            // the payload at its saved position, 5 and 6 swap the other way, and 7 writes
            // ua.position back as the volume.
            EditAction ua = FilmManager.trackUndoStack.pop();
            if (null !=   ua)
             {
                final int trackID  = ua.trackId;

                final int groupID = playlistData.indexOfTrackId(trackID);

                switch (ua.kind)
                 {
                   case 0:
                   case 1:
                      if (groupID >= 0) 
                       playlistData.setTrack(groupID, (TrackInfo)ua.payload);
                      break;

                   case 2:
                   case 3:
                      if (groupID >= 0)
                       playlistData.getTracks().remove(groupID);
                      break;
                    
                   case 4:
                      playlistData.getTracks().add(ua.position, (TrackInfo)ua.payload);
                      break;

                   case 5:
                      // These swaps pass false where the forward moves in cases 5 and 6 pass true.
                      playlistData.swapTracks(groupID, groupID + 1, false);
                      break;

                   case 6:
                      playlistData.swapTracks(groupID, groupID - 1, false);
                      break;

                   case 7:
                      if (groupID >= 0)
                       playlistData.getTrack(groupID).setAttribute(2, ua.position);
                      break;
                    
                   default:
                      Toast.makeText(this, "Unknown UndoBG operation", Toast.LENGTH_SHORT).show();
                      break;
                 }

                playlistData.setModified(true);
                // The whole stack is emptied after one undo, so buildTrackOptions offers no undo
                // entry again until a new edit is pushed.
                FilmManager.trackUndoStack.clear();
                refreshAdapter();
             }
            break;

         default:
            return false;
       }

      updateTitle();
      refreshAdapter();
      return true;
    }

   @Override
   public boolean onContextItemSelected(MenuItem item)
    {
      ExpandableListView.ExpandableListContextMenuInfo info =
       (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
      // A child row is reported as handled without any action; other position types return false.
      int type = ExpandableListView.getPackedPositionType(info.packedPosition);
      return type == ExpandableListView.PACKED_POSITION_TYPE_CHILD;
    }

   @Override
   public void onCreate(Bundle savedInstanceState)
    {
      super.onCreate(savedInstanceState);
      // The action bar feature must be requested before setContentView, which runs later in this
      // method.
      getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

      // Makes this activity FilmManager's Refresher, so refresh() updates the title.
      FilmManager.instance.setListener(this);

      final LayoutInflater li = (LayoutInflater)  getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      dialogView = li.inflate(R.layout.dlg_bg_play_list, null);

      // Restoring reads the keys onSaveInstanceState writes: playlist attributes under "bg_" plus
      // attrName, the count under "bg_size", and three attributes per track under "track_" plus a
      // 1-based index plus attributeName. The second track's attribute 0 comes from "track_2"
      // followed by TrackInfo.attributeName(0).
      if (null != savedInstanceState)
       {
         selectedGroup = savedInstanceState.getInt("sel_track");

         playlistData = new BgTrackList();

         ArrayList<String> attributes = playlistData.getAttributes();
         final int N = attributes.size();

         for (int a = 0; a < N; a++)
          attributes.set(a, savedInstanceState.getString("bg_" + BgTrackList.attrName(a)));

         playlistData.setAttributes(attributes);

         for (int t = savedInstanceState.getInt("bg_size"), i = 0; i < t; i++)
          {
            TrackInfo track = new TrackInfo();
            for (int a = 0; a < 3; a++)
             track.setAttributeText(a, savedInstanceState.getString("track_" + (i+1)+ TrackInfo.attributeName(a)));

            playlistData.addTrack(track);
          }
       }
      else
       {
         // A fresh start copies FilmManager's soundtrack, puts a new TrackInfo(1) at index 0 if it
         // is empty, then clears the modified flag so the title has no '*'.
         playlistData = new BgTrackList(FilmManager.instance.getSoundTrack());

         if (0 == playlistData.getTrackCount())
          playlistData.setTrack(0, new TrackInfo(1));

         playlistData.setModified(false);
       }

      baseTitle = getString(R.string.dlg_bg_playlist);
      updateTitle();

      mediaTypesLayout = dialogView.findViewById(R.id.bg_playlist_ll_media_types);

      nonStopCheckBox = (CheckBox) dialogView.findViewById(R.id.chk_non_stop);
      enablersButton = (Button) dialogView.findViewById(R.id.btn_enablers);

      image4CheckBox = (CheckBox) dialogView.findViewById(R.id.chk_enable4image);
      slide4CheckBox = (CheckBox) dialogView.findViewById(R.id.chk_enable4slide);
      video4CheckBox = (CheckBox) dialogView.findViewById(R.id.chk_enable4video);
      audio4CheckBox = (CheckBox) dialogView.findViewById(R.id.chk_enable4audio);

      nonStopCheckBox.setText(R.string.bg_non_stop);
      nonStopCheckBox.setChecked(playlistData.isNonStop());
      nonStopCheckBox.setOnCheckedChangeListener(new PlayListCheckListener(this));

      // The button label ends with playlistData's description of the enabled media types.
      enablersButton.setText((getString(R.string.button_bg_enablers) + " " +
       playlistData.describeMediaTypes()));

      enablersButton.setOnClickListener(new PlayListToggleListener(this));

      setupMediaCheckBox(image4CheckBox, R.string.bg_enable4image, MediaType._media_type_image);
      setupMediaCheckBox(slide4CheckBox, R.string.bg_enable4slide, MediaType._media_type_slide);
      setupMediaCheckBox(video4CheckBox, R.string.bg_enable4video, MediaType._media_type_video);
      setupMediaCheckBox(audio4CheckBox, R.string.bg_enable4audio, MediaType._media_type_audio);

      // The content view is set only after every view has been found and set up, and the
      // expandable list is fetched from it afterwards.
      setContentView(dialogView);

      listView = getExpandableListView();
      registerForContextMenu(listView);

      refreshAdapter();

      updateMediaTypeViews();
    }

   @Override
   public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
      ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
      int type = ExpandableListView.getPackedPositionType(info.packedPosition);

      if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD)
       {}
    }

   /**
    * Adds a single close item through ActionResources, and onOptionsItemSelected matches it by its
    * title.
    */
   @Override
   public boolean onCreateOptionsMenu(Menu m)
    {
      ActionResources.getProvider().addMenuItem(m, getString(R.string.button_close),
       android.R.drawable.ic_menu_close_clear_cancel);
      return true;
    }

   @Override
   protected void onDestroy()
    {
      super.onDestroy();
    }

   @Override
   public void onGroupCollapse(int groupPosition)
    {
       super.onGroupCollapse(groupPosition);
       selectedGroup = -1;
    }

   @Override
   public void onGroupExpand(int groupPosition)
    {
      // Collapsing the previous group runs onGroupCollapse, which sets selectedGroup to -1 before
      // the new position is stored below, so at most one track stays open.
      if ((-1 != selectedGroup)  && (selectedGroup != groupPosition))
       getExpandableListView().collapseGroup(selectedGroup);

       super.onGroupExpand(groupPosition);
       selectedGroup  = groupPosition;
    }

   @Override
   public boolean onOptionsItemSelected(MenuItem item)
    {
      // Items are matched by title: one equal to the activity title or to the close string ends
      // the activity with RESULT_OK, and every item returns true.
      String s = item.getTitle().toString();

      if (s.equals(getTitle()))
       {
         setResult(Activity.RESULT_OK);
         finish();
       }
      else
      if (s.equals(getString(R.string.button_close)))
       {
         setResult(Activity.RESULT_OK);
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

      refreshAdapter();

      // After rebinding, the remembered track is expanded again; an index past the end of a
      // shorter list falls back to the first track.
      int groupCount = adapter.getGroupCount();
      if ((selectedGroup >= 0) && (groupCount > 0))
       {
         if (selectedGroup >= groupCount)
          selectedGroup = 0;
         listView.expandGroup(selectedGroup);
       }
    }

   /**
    * Writes the selection, every playlist attribute and three attributes per track under the keys
    * that onCreate reads back.
    */
   @Override
   protected void onSaveInstanceState(Bundle outState)
    {
      super.onSaveInstanceState(outState);
      outState.putInt("sel_track", selectedGroup);

      ArrayList<String> attributes = playlistData.getAttributes();
      final int N = attributes.size();

      for (int a = 0; a < N; a++)
       outState.putString("bg_" + BgTrackList.attrName(a), attributes.get(a));

      final int N2 = playlistData.getTrackCount();
      outState.putInt("bg_size", N2);

      for (int i = 0; i < N2; i++)
       {
         TrackInfo track = playlistData.getTrack(i);
         for (int a = 0; a < 3; a++)
          outState.putString("track_" + (i+1)+ TrackInfo.attributeName(a), track.getAttribute(a));
       }
    }
 }
