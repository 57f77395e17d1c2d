/*
 * Runnable that rebuilds the static TagQuery from the current checkbox state and typed text,
 * resets the adapter, then starts a SearchTask with a new FilmManager and keeps the running task
 * in search.task.
 */
package com.dorlanix.vfs.film_ui;

import com.dorlanix.vfs.utils.FilmManager;
import com.dorlanix.vfs.utils.TagQuery;

final class SearchStartRunnable implements Runnable {
    SearchStartRunnable(ASearch s) {
        search = s;
    }

    private ASearch search;

    @Override
    public final void run() {
        ASearch.currentFilmChecked = search.currentFilmCheck.isChecked();
        search.searchString = search.searchInput.getText().toString();
        ASearch.query = new TagQuery(search.searchString, ASearch.currentFilmChecked);
        search.initAdapter();
        FilmManager filmManager = new FilmManager(search.activity);
        search.task = new SearchTask(search, (ASearch) search.activity, "Searching", filmManager).execute(new String[0]);
    }
}
