/*
 * Feeds search results into an expandable list in which each group is a MediaFolder from the
 * static ASearch.query matches. Each child is an entry that ASearch.buildEntryList produces for
 * that group. getChildrenCount replaces the shared entries list and the child methods read it, so
 * they depend on the count for a group being requested before its children are drawn. Every bound
 * row gets fresh click listeners that carry its positions, and child rows offer play and edit only
 * when the match refers to a clip.
 */
package com.dorlanix.vfs.film_ui;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlanix.vfs.utils.ItemList;
import com.dorlanix.vfs.utils.IndexedLabel;
import com.dorlanix.vfs.utils.MediaFolder;
import com.dorlanix.vfs.utils.SearchMatch;
import com.dorlanix.vfs.vfm22.R;

/**
 * MVC controller for handling
 * results in Search tab
 */
public final class SearchResultsAdapter extends BaseExpandableListAdapter {
	final ASearch search;
	private Context context;
	/**
	 * Entries of the group last passed to getChildrenCount; null until that first call.
	 */
	private ItemList entries = null;
    private LayoutInflater inflater;
    public SearchResultsAdapter(ASearch a, Context context){
    	super();
    	this.search = a;
        this.context = context;
        this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
	@Override
	public final Object getChild(int groupPosition, int childPosition) {
		return this.entries.items.get(childPosition).label;
	}
	@Override
	public final long getChildId(int groupPosition, int childPosition) {
		return this.entries.items.get(childPosition).index;
	}
	@Override
	public final View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = convertView;
        if(view == null)
        	view = this.inflater.inflate(R.layout.search_child, null);
        TextView tv = (TextView)view.findViewById(R.id.idChildText);
    	// Before Honeycomb, an empty 16-pixel drawable sits at the left of the text.
    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
    		tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_empty16, 0, 0, 0);        	
    	tv.setText(this.entries.items.get(childPosition).label);
        ImageView iv = (ImageView)view.findViewById(R.id.idChildImage);
        // childPosition indexes both the entries and this folder's matches, so the two lists
        // must line up.
        MediaFolder curItem = (MediaFolder)ASearch.query.matches.get(groupPosition);
        SearchMatch curMatch = curItem.getItem(childPosition);
        // A negative clip index shows the database icon and hides both buttons; zero or more shows
        // an icon chosen from the match's extra value, along with play and edit.
        int clipIndex = curMatch.getIndex();
        iv.setImageResource(clipIndex >= 0 ? FilmMenuHelper.iconForFile(curMatch.getExtra()) : 
        	R.drawable.ic_menu_database);
        Button playButton = (Button)view.findViewById(R.id.btn_play);
        playButton.setVisibility(clipIndex >= 0 ? View.VISIBLE : View.GONE);
        // Listeners are replaced on every bind because a recycled view may have belonged to
        // another row; each carries this row's positions and clip index.
        playButton.setOnClickListener(new PostActionPlayListener(this, groupPosition, childPosition, clipIndex));
        Button editButton = (Button)view.findViewById(R.id.btn_edit);
        editButton.setVisibility(clipIndex >= 0 ? View.VISIBLE : View.GONE);
        editButton.setOnClickListener(new PostActionEditListener(this, groupPosition, childPosition, clipIndex));
		return view;
	}
	@Override
	public final int getChildrenCount(int groupPosition) {
		// Rebuilt on every call, replacing the list that getChild, getChildId and getChildView
		// read.
		this.entries = ASearch.buildEntryList(this.context, groupPosition);
		return this.entries.items.size();
	}
	@Override
	public final Object getGroup(int index) {
		return ((MediaFolder)ASearch.query.matches.get(index)).getDisplayText();
	}
	@Override
	public final int getGroupCount() {
		// A null result set shows an empty list, while the other group methods read query
		// without a null check.
		return ASearch.query != null ? ASearch.query.matches.size() : 0;
	}
	@Override
	public final long getGroupId(int index) {
		// The position serves as the id, so an id stays tied to a folder only until the query's
		// match list changes.
		return index;
	}
	@Override
	public final View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view = convertView; 
        if(view == null)
        	view = this.inflater.inflate(R.layout.search_group, null);
        TextView tv = (TextView)view.findViewById(R.id.idSearchText);
        tv.setText(this.getGroup(groupPosition).toString());
        ImageView iv = (ImageView)view.findViewById(R.id.idSearchImage);
        iv.setImageResource(R.drawable.icon_film);
        Button openButton = (Button)view.findViewById(R.id.btn_open);
        openButton.setOnClickListener(new ActionClickListener(this, groupPosition));
        // When only the current film is searched, the open button is hidden and play stays
        // visible.
        openButton.setVisibility(ASearch.currentFilmChecked ? View.GONE : View.VISIBLE);
        Button playButton = (Button)view.findViewById(R.id.btn_play);
        playButton.setOnClickListener(new PlayClickListener(this, groupPosition));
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
