/*
 * Handles a pick in a clip's menu list: closes the open dialog, then passes the picked item's id
 * and the clip index to FilmMenuHelper.handleClipMenuAction.
 */
package com.dorlanix.vfs.film_ui;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.dorlanix.vfs.utils.PlaybackControl;

final class ClipMenuItemListener implements AdapterView.OnItemClickListener {
    private final Activity activity;
    private final MenuListAdapter adapter;
    private final int clipIndex;

    ClipMenuItemListener(Activity activity, MenuListAdapter adapter, int clipIndex) {
        this.activity = activity;
        this.adapter = adapter;
        this.clipIndex = clipIndex;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The static dialog slot is emptied before the action runs; the activity must also
        // implement PlaybackControl, since it is cast to it.
        FilmMenuHelper.currentDialog.cancel();
        FilmMenuHelper.currentDialog = null;
        FilmMenuHelper.handleClipMenuAction(this.activity, (PlaybackControl) this.activity, (int) this.adapter.getItemId(position), this.clipIndex);
    }
}
