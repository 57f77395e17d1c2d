/*
 * List adapter for the context menu of the clip at a fixed index. The constructor loads the full
 * menu_clip item list once; getCount filters it for that clip, passing whether the clip resolves
 * to a non-empty path, and stores the result. getItem, getItemId and getView then read that stored
 * result by position, so getCount has to run before them.
 */
package com.dorlanix.vfs.film_ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dorlanix.vfs.utils.ActionResources;
import com.dorlanix.vfs.utils.FileUtils;
import com.dorlanix.vfs.utils.FilmManager;
import com.dorlanix.vfs.utils.IndexedLabel;
import com.dorlanix.vfs.utils.ItemList;
import com.dorlanix.vfs.vfm22.R;

@SuppressWarnings("rawtypes")
final class MenuListAdapter implements ListAdapter {
    MenuListAdapter(Context ctx, int idx) {
        index = idx;
        context = ctx;
        menuData = new ItemList(context, com.dorlanix.vfs.vfm22.R.array.menu_clip);
    }

    private Context context;

    private int index;

    private ItemList menuData = null;
    /**
     * Stays null until the first getCount call, and each later getCount replaces it with a freshly
     * filtered list.
     */
    private ItemList menuResult = null;

    @Override
    public final boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public final boolean isEnabled(int position) {
        return true;
    }

    /**
     * Observers are not kept, so the adapter sends no change notices; updated items appear only
     * when getCount runs again.
     */
    @Override
    public final void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public final void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public final int getCount() {
        // hasTitle is false when the clip at index resolves to an empty path; the filter receives
        // it together with the index.
        boolean hasTitle = !FileUtils.isEmpty(FilmManager.instance.resolveClipPath(index));
        menuResult = FilmMenuHelper.filterMenuItems(context, menuData, index, hasTitle);
        return menuResult.items.size();
    }

    @Override
    public final Object getItem(int position) {
        IndexedLabel label = menuResult.items.get(position);
        return label.label;
    }

    @Override
    public final long getItemId(int position) {
        IndexedLabel label = menuResult.items.get(position);
        // Row ids come from each label's index field rather than the row position; getView passes
        // that id to ActionResources to pick the row icon.
        return label.index;
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Rows use list_child2 with text in tvChild and the icon in tvImage; a missing view of
            // either kind is skipped.
            view = inflater.inflate(R.layout.list_child2, null);
        }
        TextView textView = (TextView) view.findViewById(R.id.tvChild);
        if (textView != null) {
            IndexedLabel label = menuResult.items.get(position);
            textView.setText(label.label);
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.tvImage);
        if (imageView != null) {
            int iconRes = ActionResources.getMenuIcon((int) getItemId(position));
            imageView.setImageResource(iconRes);
        }
        return view;
    }

    @Override
    public final int getViewTypeCount() {
        return 1;
    }

    @Override
    public final int getItemViewType(int position) {
        return 0;
    }

    @Override
    public final boolean isEmpty() {
        return false;
    }

}
