/*
 * Feeds an expandable list in which each group is a clip of the shared FilmManager.instance and
 * each child is an action from the clip menu resource, filtered for that clip. getChildrenCount
 * rebuilds currentList for the requested group. getChild, getChildId and getChildView then read
 * that list, so they rely on the count for a group being requested before its children are drawn.
 * Group rows also flag clips whose media file exists neither at the stored path nor where
 * AppSettings resolves it.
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
import com.dorlanix.vfs.utils.FilmManager;
import com.dorlanix.vfs.utils.IndexedLabel;
import com.dorlanix.vfs.utils.ItemList;
import com.dorlanix.vfs.vfm22.R;

/**
 * MVC controller for menu list in the Editor tab.
 * Displays film entries and clip item options.
 */
public final class FilmEditorMenuAdapter extends BaseExpandableListAdapter {
	private AFilmEditor editor;
	private Context context;
	private ItemList clipMenu = null;
	/**
	 * Filtered menu for the group last passed to getChildrenCount; null until that first call.
	 */
	private ItemList currentList = null;
    private LayoutInflater inflater;
    public FilmEditorMenuAdapter(AFilmEditor owner, Context context){
    	editor = owner;
    	this.context = context;
    	// The full clip menu is loaded once, and each group's list is filtered from it.
    	this.clipMenu = new ItemList(context, R.array.menu_clip);
    	this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
	@Override
	public final Object getChild(int groupPosition, int childPosition) {
		// childPosition indexes the filtered list, so the same position can map to different
		// actions for different clips.
		return this.currentList.items.get(childPosition).label;
	}
	@Override
	public final long getChildId(int groupPosition, int childPosition) {
		// The id is the menu item's own index, which getChildView also uses to choose the row
		// icon.
		return this.currentList.items.get(childPosition).index;
	}
	@Override
	public final View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = convertView;
        if(view == null)
        	view = this.inflater.inflate(R.layout.list_child, null);
        TextView tv = (TextView)view.findViewById(R.id.tvChild);
        if(tv != null){
        	// Before Honeycomb, an empty 16-pixel drawable is placed at the left of the text.
        	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        		tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_empty16, 0, 0, 0);        	
        	tv.setText(this.currentList.items.get(childPosition).label);
        }
        ImageView iv = (ImageView)view.findViewById(R.id.tvImage);
        if(iv != null)
        	iv.setImageResource(ActionResources.getMenuIcon((int)this.getChildId(groupPosition, childPosition)));
		return view;
	}
	@Override
	public final int getChildrenCount(int index) {
		String clipTitle = FilmManager.instance.resolveClipPath(index);
		// A clip counts as having a file when its resolved path is non-empty; the filter receives
		// this flag together with the clip index.
		boolean hasAssociatedFile = !FileUtils.isEmpty(clipTitle);
		this.currentList = FilmMenuHelper.filterMenuItems(this.context, this.clipMenu, index, hasAssociatedFile);
		return this.currentList.items.size();
	}
	@Override
	public final Object getGroup(int index) {
		return FilmManager.instance.describeClip(index);
	}
	@Override
	public final int getGroupCount() {
		return FilmManager.instance.getClipCount();
	}
	@Override
	public final long getGroupId(int index) {
		// Ids come from the clip's first integer value, which hasStableIds declares stays tied to
		// that clip.
		return FilmManager.instance.getClip(index).getIntValue(0);
	}
	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view = convertView;
        if(view == null)
        	view = this.inflater.inflate(R.layout.list_group, null);
        TextView tv = (TextView)view.findViewById(R.id.tvGroup);
        if(tv != null){
        	tv.setText(this.getGroup(groupPosition).toString());
        	// Value 6 of the clip is read as a path and checked on disk.
        	String mediaPath = FilmManager.instance.getClip(groupPosition).getValue(6);
        	//fall back to the resolved media path if the stored one is missing
        	boolean fileFound = FileUtils.exists(mediaPath);
    		if (!fileFound)
    			fileFound = FileUtils.exists(AppSettings.getInstance().findMediaFile(mediaPath));
    		// A missing file shows a stop icon; a found file shows an empty 32-pixel icon before
    		// Honeycomb and no icon after.
    		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        		tv.setCompoundDrawablesWithIntrinsicBounds(fileFound ? R.drawable.icon_empty32 : R.drawable.ic_menu_stop32, 0, 0, 0);        	
    		else
    			tv.setCompoundDrawablesWithIntrinsicBounds(fileFound ? 0 : R.drawable.ic_menu_stop, 0, 0, 0);
        }
        ImageView iv = (ImageView)view.findViewById(R.id.tvImage);
        if(iv != null)
        	iv.setImageResource(FilmMenuHelper.iconForClip(groupPosition));
		return view;
	}
	@Override
	public final boolean hasStableIds() {
		return true;
	}
	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
