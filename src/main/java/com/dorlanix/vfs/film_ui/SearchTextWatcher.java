/*
 * Text watcher that copies the search field's text into searchString after every edit and enables
 * the search button only when that text is non-empty; the before-change and on-change callbacks do
 * nothing.
 */
package com.dorlanix.vfs.film_ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.dorlanix.vfs.utils.FileUtils;

final class SearchTextWatcher implements TextWatcher {
    SearchTextWatcher(ASearch s) {
        search = s;
    }

    private ASearch search;

    @Override
    public final void afterTextChanged(Editable s) {
        search.searchString = s.toString();
        boolean searchable = !FileUtils.isEmpty(search.searchString);
        search.searchButton.setEnabled(searchable);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
