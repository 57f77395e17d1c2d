/*
 * Supplies one grid cell per clip of FilmManager.instance, with cell size derived from the element
 * size given to the constructor. Each cell shows a thumbnail and a caption.
 */
package com.dorlanix.vfs.film_ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlanix.vfs.utils.FilmManager;
import com.dorlanix.vfs.vfm22.R;

public final class ClipGridAdapter extends BaseAdapter {
	private Activity activity;
	private String clipLabel;
	private final int textSize;
	private final int textHeight;
	private int cellWidth;
	private int cellHeight;
	private boolean largeMode;
	private final int maxSize = 512;
	private final int minSize = 128;

	public ClipGridAdapter(Activity currentAct, int elementSize) {

		activity = currentAct;
		clipLabel = currentAct.getString(R.string.clip);
		// Sizes of 50 and above use large mode: 18-point text and a clip description instead of a
		// numbered label.
		largeMode =  elementSize >= 50;
		textSize = largeMode?18:12;
		textHeight = 24;
		if( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB )
		{
			cellWidth =  largeMode?196:minSize;
			cellHeight = cellWidth - textHeight;
		}
		else {
			// Maps a size of 0 to 100 linearly onto 128 to 512 pixels; for example, 50 gives 128 +
			// 50 × 384 / 100 = 320 wide and 296 high.
			cellWidth = (int) ((minSize) + elementSize * (maxSize - minSize)/100.0f);
			cellHeight = cellWidth - textHeight;
		}
	}

	public final int getCellWidth() {
		return cellWidth;
	}

	@Override
	public final int getCount() {

		return FilmManager.instance.getClipCount();
	}

	@Override
	public final Object getItem(int position) {

		// The item is its own position; callers look clips up in FilmManager by that index.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(final int position, View convertView,
			ViewGroup parent) {

		View rowView = convertView;
		ItemHolder holder = null;

		// reuse views
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = null;
			// configure view holder
			rowView = inflater.inflate(R.layout.grid_item, null);
			// Before Honeycomb no holder is made or tagged, so holder stays null and its fields
			// are not filled.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				holder = new ItemHolder();
				holder.view = rowView;
				rowView.setTag(holder);
			}
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				holder = (ItemHolder) rowView.getTag();
			}
		}

		// fill data
		if (holder != null) {
			holder.frame = FilmManager.instance.getClip(position);
			holder.caption = FilmManager.instance.resolveClipPath(position);
		}
		
	    ImageView image =  (ImageView) rowView.findViewById(R.id.idGridImage);
		if (image != null) {
			
			// Layout parameters are reapplied on every bind, because recycled views may come from
			// a different position.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams (  
					cellWidth,
			        cellHeight
			    );
			image.setLayoutParams(lp);
			image.setAdjustViewBounds(false);			
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);

			String full_title = FilmManager.instance.resolveClipPath(position);
			FilmMenuHelper.loadThumbnail(activity, image,  full_title);
		}

		TextView text = (TextView) rowView.findViewById(R.id.idGridText);
		if (text != null) {
			text.setTextSize(textSize);
			text.setHeight(textHeight);
			text.setWidth(cellWidth + 0);
			text.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.icon_empty16, 0, 0, 0);
			// The small-mode label is one-based; position 0 shows clipLabel followed by 1.
			String sub_title = largeMode ? FilmManager.instance.describeClip(position) : (clipLabel + " " + (position+1));
			text.setText( sub_title );		
		}

		return rowView;
	}
}
