/*
 * Adapts the shared playlist data to an expandable list, with one group per track and one child
 * per action in that track's menu. Group rows show the track name, a missing-file icon and the
 * volume text; child rows show an action label and icon. The child list is rebuilt for a group
 * each time its children are counted, and the child getters read that last-built list.
 */
package com.dorlanix.vfs.film_ui;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlanix.vfs.utils.ActionResources;
import com.dorlanix.vfs.utils.AppSettings;
import com.dorlanix.vfs.utils.FileUtils;
import com.dorlanix.vfs.utils.IndexedLabel;
import com.dorlanix.vfs.utils.ItemList;
import com.dorlanix.vfs.vfm22.R;

/**
 * Expandable list adapter showing the playlist tracks and their action menu.
 * 
 */
public final class PlaylistAdapter extends BaseExpandableListAdapter {

	private ABGPlayList playList;
	private LayoutInflater inflater;
	/**
	 * childItems holds only the options from the latest getChildrenCount call, so getChild,
	 * getChildId and getChildView must follow a count for the same group.
	 */
	private ItemList menuItems = null, childItems = null;
	private Context context;


	public PlaylistAdapter (ABGPlayList playList, Context context) {
		super();

		this.playList = playList;
		this.context = context;
		// The track menu entries are loaded once and reused as input each time a group's options
		// are built.
		this.menuItems = new ItemList(context, R.array.menu_track);
		this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childItems.items.get(childPosition).label;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The item's index is both the child id and the key getChildView uses to choose the action
        // icon.
        return childItems.items.get(childPosition).index;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, 
    						boolean isLastChild, View convertView, ViewGroup parent) {

        View view = convertView;
		if (view == null) {
			view = this.inflater.inflate(R.layout.list_track_child, null);
		}

        TextView tv = (TextView)view.findViewById(R.id.idChildText);
        if (tv  != null)
        {
            // Older devices get an empty icon on the left, which keeps child labels lined up.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_empty16, 0, 0, 0);
            }
            tv.setText(childItems.items.get(childPosition).label);
        }

        ImageView iv = (ImageView)view.findViewById(R.id.idChildImage);
        if (iv != null) {
            iv.setImageResource(ActionResources.getTrackIcon((int)getChildId(groupPosition, childPosition)));
        }

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // The track counts as editable when its resolved path is non-empty, which decides which menu
        // entries are built.
        boolean editable = !FileUtils.isEmpty(ABGPlayList.playlistData.getTrack(groupPosition).getPath());

        // This replaces the shared child list, so children of a group counted earlier are no
        // longer available.
        childItems = ABGPlayList.buildTrackOptions(context, menuItems, groupPosition, editable);
        return childItems.items.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return ABGPlayList.playlistData.getTrackName(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return ABGPlayList.playlistData.getTrackCount();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Attribute 0 of the track is the group id, which hasStableIds promises stays the same for
        // a given track.
        return ABGPlayList.playlistData.getTrack(groupPosition).getAttributeInt(0);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView;
		if (view == null) {
			view = this.inflater.inflate(R.layout.list_track_group, null);
		}

		TextView tv = (TextView)view.findViewById(R.id.idTrackText);
        if (tv != null) {
            tv.setText(this.getGroup(groupPosition).toString());

            // Attribute 1 is the track's path; when it does not exist as given, the app settings
            // resolve it to a media file before a second check.
            String path = ABGPlayList.playlistData.getTrack(groupPosition).getAttribute(1);

            boolean existsFile = FileUtils.exists(path);
            if (!existsFile) {
                existsFile = FileUtils.exists(AppSettings.getInstance().findMediaFile(path));
            }

            // On Honeycomb and later, a found file gets no icon and a missing one gets the stop
            // icon; older devices use a 32-pixel empty icon instead of none.
            int imgPlay = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ?
                    (existsFile ? 0 : R.drawable.ic_menu_stop36) :
                        (existsFile ? R.drawable.icon_empty32: R.drawable.ic_menu_stop32);
            tv.setCompoundDrawablesWithIntrinsicBounds(imgPlay,0,0,0);
        }
        // The track's volume text is written to a separate field of the same row.
        tv = (TextView) view.findViewById(R.id.idTrackVolume);
        if (tv  != null) {
            tv.setText(playList.formatVolumeText(ABGPlayList.playlistData.getTrack(groupPosition)));
        }

        ImageView iv = (ImageView)view.findViewById(R.id.idTrackImage);
        if (iv  != null) {
            iv.setImageResource(R.drawable.ic_clip_audio);
        }

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
