/*
 * Runs a search off the UI thread. With the current-film option it matches only the open film at
 * FilmMenuHelper.filmPath. Otherwise it scans the default directory and then the root directory if
 * it differs. The constructor shows progress, and both completion and cancellation clear
 * owner.task, dismiss progress and rebuild the adapter.
 */
package com.dorlanix.vfs.film_ui;

import android.os.AsyncTask;

import com.dorlanix.vfs.utils.FileSearcher;
import com.dorlanix.vfs.utils.FilmManager;

import java.util.ArrayList;

/**
 * Represents search task
 */
public final class SearchTask extends AsyncTask {
	private ASearch owner;
	private ASearch searchScreen;
	private String search;
	private FilmManager store;
	
	SearchTask(ASearch owner, ASearch searchScreen, String search, FilmManager store){
		super();
		this.owner = owner;
		this.searchScreen = searchScreen;
		this.search = search;
		this.store = store;
		owner.showProgress();
	}
	/** Clears the running task and notifies the search screen */
	private void finishSearch(){
		owner.task = null;
		ASearch.dismissProgress();
		owner.initAdapter();
	}
	@Override
	protected final Object doInBackground(Object... arg0) {
		// The same list is passed to both directory scans, so whatever the first scan adds is seen
		// by the second.
		ArrayList<String> ignoredDirs = new ArrayList<String>();
		if (ASearch.currentFilmChecked)
			FileSearcher.matchFile(FilmManager.instance, FilmMenuHelper.filmPath, ASearch.query, searchScreen, ignoredDirs);
		else {
			String defDir = FilmManager.getDefaultDirectory();
			FileSearcher.scanDirectory(store, searchScreen, defDir, ASearch.query, searchScreen, ignoredDirs);
			String rootDir = FilmManager.getRootDirectory();
			if (!defDir.equals(rootDir))//avoid duplicate scans
				FileSearcher.scanDirectory(store, searchScreen, rootDir, ASearch.query, searchScreen, ignoredDirs);
		}
		// The result is unused; onPostExecute only runs the cleanup.
		return "dummy";
	}
	@Override
	public final void onCancelled(){
		finishSearch();
	}
	@Override
	protected final void onPostExecute(Object result){
		finishSearch();
	}
}
