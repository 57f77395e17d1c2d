/*
 * Search button handler that hides the soft keyboard, then reschedules startRunnable 100 ms later,
 * removing any pending copy first so rapid taps start only one search.
 */
package com.dorlanix.vfs.film_ui;

import android.view.View;

import com.dorlanix.vfs.utils.ViewUtils;

final class SearchButtonListener implements View.OnClickListener {
    SearchButtonListener(ASearch s) {
        search = s;
    }

    private ASearch search;

    @Override
    public final void onClick(View v) {
        ViewUtils.toggleSoftKeyboard(search.activity, search.searchInput, false);
        search.handler.removeCallbacks(search.startRunnable);
        search.handler.postDelayed(search.startRunnable, 100L);
    }
}
