/*
 * Checkbox handler that, only for the current-film box, stores its state in the static flag,
 * rebuilds the static TagQuery from the typed text and that flag, and reinitializes the result
 * adapter.
 */
package com.dorlanix.vfs.film_ui;

import android.widget.CompoundButton;

import com.dorlanix.vfs.utils.TagQuery;

final class SearchCheckListener implements CompoundButton.OnCheckedChangeListener {
    SearchCheckListener(ASearch s) {
        search = s;
    }

    private ASearch search;

    @Override
    public final void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
        if (buttonView != search.currentFilmCheck) {
            return;
        }
        ASearch.currentFilmChecked = buttonView.isChecked();
        search.searchString = search.searchInput.getText().toString();
        ASearch.query = new TagQuery(search.searchString, ASearch.currentFilmChecked);
        search.initAdapter();
    }
}
