/*
 * List adapter that shows one row for each entry in the static AFolderScanExMulti.foundFolders
 * list. Each row has the folder path with a clip summary, a selection checkbox and a status icon.
 * Every call reads the shared list directly, so the count and the rows follow whatever that list
 * holds at the time.
 */
package com.dorlanix.vfs.film_ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlanix.vfs.utils.MediaEntry;
import com.dorlanix.vfs.vfm22.R;

final class FolderClipAdapter extends BaseAdapter
{
	final AFolderScanExMulti owner;

	private String addClipsLabel;
	private Activity activity;
	private int thumbWidth;
	private int thumbHeight;
	/**
	 * Indexed by the entry's status modulo 3 in getView.
	 */
	private int statusIcons[];

	public FolderClipAdapter(AFolderScanExMulti aFolderScanExMulti, Activity activity2)
	{
		thumbWidth = 36;
		thumbHeight = 36;
		statusIcons = (new int[] {
			R.drawable.icon_empty16, R.drawable.icon_yes, R.drawable.icon_err
		});
		owner = aFolderScanExMulti;
		activity = activity2;
		addClipsLabel = activity.getString(R.string.add_n_clips);
	}

	public final int getCount()
	{
		return AFolderScanExMulti.foundFolders.size();
	}

	public final Object getItem(int i)
	{
		return AFolderScanExMulti.foundFolders.get(i);
	}

	public final long getItemId(int i)
	{
		return i;
	}

	public final View getView(int i, View view, ViewGroup viewgroup)
	{
		View view1 = view;
		if (view == null)
		{
			// A row is inflated only when no recycled view is offered.
			view1 = owner.inflater.inflate(R.layout.film_list_item, null);
		}
		TextView textview = (TextView)view1.findViewById(R.id.idText);
		textview.setText(((MediaEntry)AFolderScanExMulti.foundFolders.get(i)).path + ": " + ((MediaEntry)AFolderScanExMulti.foundFolders.get(i)).filter.buildSummary(activity, addClipsLabel));
		CheckBox checkbox = (CheckBox)view1.findViewById(R.id.idCheckBox);
		// The new listener is set before setChecked, so restoring the saved state on a recycled
		// row reports to this row's index and not to the row it last showed.
		checkbox.setOnCheckedChangeListener(new CheckItemListener(this, i));
		checkbox.setChecked(((MediaEntry)AFolderScanExMulti.foundFolders.get(i)).isSelected());
		// Checkboxes are locked once the generation is done.
		checkbox.setEnabled(!AFolderScanExMulti.generationDone);
		ImageView imageview = (ImageView)view1.findViewById(R.id.idImage);
		// The layout params are replaced on each bind, which sizes the icon to thumbWidth by
		// thumbHeight (36 by 36).
		imageview.setLayoutParams(new RelativeLayout.LayoutParams(thumbWidth, thumbHeight));
		imageview.setAdjustViewBounds(false);
		imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// status wraps onto the three icons: 0 is empty, 1 yes, 2 error; state 4 shows the yes
		// icon.
		imageview.setImageResource(statusIcons[((MediaEntry)AFolderScanExMulti.foundFolders.get(i)).filter.status % 3]);
		return view1;
	}
}
