/*
 * Builds one film for each selected scanned folder on a background thread and writes each into an
 * Auto folder under the film root directory. doInBackground walks the static foundFolders list of
 * AFolderScanExMulti. For each selected entry with clips, it copies the scan screen's video and
 * image durations into the entry's filter, saves a film, and records a status on the entry and a
 * running film count. The optional listener hears the start, each folder being processed, progress
 * and error messages. Whether the task completes or is cancelled, the same cleanup clears the
 * shared task state, marks generation done and restarts the scan screen.
 */
package com.dorlanix.vfs.film_ui;

import android.os.AsyncTask;

import com.dorlanix.vfs.utils.ActionResources;
import com.dorlanix.vfs.utils.AppSettings;
import com.dorlanix.vfs.utils.FileUtils;
import com.dorlanix.vfs.utils.FilmManager;
import com.dorlanix.vfs.utils.MediaEntry;
import com.dorlanix.vfs.utils.StatusListener;
import com.dorlanix.vfs.utils.TextHolder;
import com.dorlanix.vfs.vfm22.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Generates films for the selected folders in background
 */
public final class AutoGenerateTask extends AsyncTask {
	/**
	 * Supplies the activity, scan durations and strings used while building films, and is the
	 * screen restarted when the task ends.
	 */
	private AFolderScanExMulti multiScreen;
	private String folderPath;
	/**
	 * Optional; every callback on it is guarded by a null check.
	 */
	StatusListener progressListener;
	
	AutoGenerateTask(AFolderScanExMulti scanScreen, String folderPath, StatusListener listener){
		super();
		this.multiScreen = scanScreen;
		this.folderPath = folderPath;
		this.progressListener = listener;
	}
	/** Resets the scan screen state once the task ends */
	private void finishGeneration(){
		AFolderScanExMulti.clearTaskState();
		AFolderScanExMulti.markGenerationDone();
		multiScreen.startOrResume();
	}
	@Override
	protected final Object doInBackground(Object... arg0) {
		if (progressListener != null)
			progressListener.onStarted();
		// With nothing selected the loop is skipped and the task ends without creating the Auto
		// folder.
		if (AFolderScanExMulti.countSelected() != 0) {
			int filmCount = 0;
			String outputDir = FilmManager.getRootDirectory() + "/" + "Auto";
			//create path if necessary
			FileUtils.makeDirectory(outputDir);
			TextHolder message = new TextHolder();
			for (int index = 0; index < AFolderScanExMulti.foundFolders.size(); index++) {
				//filter the items to be included
				MediaEntry entry = (MediaEntry)AFolderScanExMulti.foundFolders.get(index);
				if (entry.isSelected() && entry.filter.clips.size() != 0) {
		    		boolean hasClips = (entry.filter.clips != null && entry.filter.clips.size() > 0);
		    		if (hasClips) {
			    		if (progressListener != null)
			    			progressListener.onProcessing(index, entry.path);
			    		// Durations come from the scan screen's current parameters and override
			    		// whatever the entry's filter already held.
			    		entry.filter.videoSeconds = multiScreen.scanParams.nsecsVideo;
			    		entry.filter.imageSeconds = multiScreen.scanParams.nsecsImage;
			    	    FilmManager newFilm = new FilmManager(multiScreen.activity);
			    	    newFilm.addMediaFiles(entry.filter);
			    	    newFilm.setAttribute(0, entry.name + " " + entry.path);
			    	    Date curDate = new Date();
			    	    newFilm.setAttribute(1, new SimpleDateFormat("yyyyMMddhhmmss").format(Long.valueOf(curDate.getTime())));
			    	    newFilm.setAttribute(2, "Generated automatically");
			    	    // For a folder named Trip with path p, the file becomes the root directory
			    	    // plus /Auto/Trip_p, followed by the default film extension.
			    	    String fileName = outputDir + "/" + entry.name + "_" + entry.path + 
			    	    	AppSettings.getInstance().getDefaultFilmExtension();
			    	    // An earlier film with the same name is removed first, so running again
			    	    // for the same folders replaces the earlier output.
			    	    if (FileUtils.exists(fileName))
			    	    	FileUtils.deleteFile(fileName);
			    	    // message is handed to the save, and its text is what reaches onMessage
			    	    // when the save returns false.
			    	    boolean filmCreated = newFilm.saveFilmTo(fileName, 
			    	    		FileUtils.buildHtmlHeader(ActionResources.getProvider().getAppTitle(multiScreen.activity), 
			    	    			multiScreen.getString(R.string.dlg_about_copyright), 
			    	    			ActionResources.getProvider().getHomeUrl(multiScreen.activity)), message);
			    	    if (filmCreated){
			    	    	filmCount++;
			    	    	entry.filter.status = 1;//done
			    	    }
			    	    else {
			    	    	entry.filter.status = 2;//failed
			    	    	if (progressListener != null)
			    	    		progressListener.onMessage(message.text);//display error
			    	    }
		    		}//has clips
		    		if (progressListener != null) {
		    			// Reports the running count of films created so far, not the folder index,
		    			// and is also sent after a failed save.
		    			progressListener.onProgress(filmCount);
		    		}
		    		// Published on the shared screen state after each selected folder, so the
		    		// count is still there after the task ends.
		    		AFolderScanExMulti.filmCount = filmCount;
				}
			}//foreach folder
		}
		// The result value is ignored; onPostExecute only runs the shared cleanup.
		return "dummy";
	}
	@Override
	public final void onCancelled(){
		finishGeneration();
	}
	@Override
	protected final void onPostExecute(Object result){
		finishGeneration();
	}
}
