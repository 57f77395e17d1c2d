/*
 * Keeps the app's preferences in one SharedPreferences file, and keeps two path sets in memory:
 * recent film files and media folders. A single instance holds all of this. The constructor
 * registers that instance and writes a default for each missing key. It then loads both sets from
 * numbered keys and drops entries that no longer exist on disk. Scalar setters commit at once, but
 * the sets change only in memory until saveRecentLists writes them back. A media path that does
 * not exist is looked up through findMediaFile, first under fixed subfolders of the last file
 * folder and then in each media folder.
 */
package com.dorlanix.vfs.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorlanix.vfs.vfm22.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AppSettings {
	/**
	 * Returns the object that the first constructor call registered, or null before any was built.
	 */
	public static AppSettings getInstance() {
		return instance;
	}

	/**
	 * Each put helper opens its own editor and calls commit, so every setter writes to storage
	 * synchronously before it returns.
	 */
	private void putInt(String key, int value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	private int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	private void putBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	private boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	private void putString(String key, String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

	private String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	/**
	 * Five choices, indexed 0 to 4; getGridThumbnailSize clamps its stored value into this range
	 * so its result is a valid index here.
	 */
	private static final int[] thumbnailSizes = new int[] { 0, 10, 20, 50, 100 };

	/**
	 * An index outside 0 to 4 throws ArrayIndexOutOfBoundsException; for example,
	 * getThumbnailSize(3) returns 50.
	 */
	public static int getThumbnailSize(int index) {
		return thumbnailSizes[index];
	}

	/**
	 * Mode 0 (recent files) is written under Recent keys and mode 1 (media folders) under MediaF
	 * keys: a Size count, then one key per item numbered from 1. Order mode 2 skips sorting, and
	 * getSortedList drops paths that no longer exist, so three existing recent files give
	 * RecentSize=3 and Recent1 to Recent3.
	 */
	private void saveRecentList(int mode) {
		SharedPreferences.Editor editor = prefs.edit();
		ArrayList items = getSortedList(mode, 2);
		String pattern = mode == 0 ? "Recent" : "MediaF";
		int count = items.size();
		editor.putInt(pattern + "Size", count);
		for (int i = 0; i < count; i++) {
			editor.putString(String.format("%s%d", pattern, (i + 1)), (String) items.get(i));
		}
		editor.commit();
	}

	/**
	 * Reads back what saveRecentList wrote, using only the Size count, so higher-numbered keys
	 * left from a longer earlier list are ignored. Missing entries are skipped, and a missing
	 * count gives an empty set.
	 */
	private Set loadList(int mode) {
		Set result = new HashSet();
		String pattern = mode == 0 ? "Recent" : "MediaF";
		int count = prefs.getInt(pattern + "Size", 0);
		for (int i = 0; i < count; i++) {
			String key = String.format("%s%d", pattern, (i + 1));
			String item = prefs.getString(key, null);
			if (item != null)
				result.add(item);
		}
		return result;
	}

	public final void saveRecentLists() {
		saveRecentList(0);
		saveRecentList(1);
	}

	/**
	 * Mode 0 keeps only existing regular files, mode 1 only existing directories, and any other
	 * mode keeps anything that exists. The set is replaced by a new one only when an entry was
	 * dropped, so the loop never removes from the set it iterates.
	 */
	private void pruneList(int mode) {
		boolean valid, modified;
		Set source;
		ArrayList keep = new ArrayList();
		if (mode == 0)
			source = recentFiles;
		else
			source = mediaFolders;
		if (source == null)
			return;
		modified = false;
		for (String item : (Set<String>) source) {
			boolean valid2 = FileUtils.exists(item);
			if (mode == 0)
				valid = valid2 && FileUtils.isRegularFile(item);
			else if (mode == 1)
				valid = valid2 && FileUtils.isDirectory(item);
			else
				valid = valid2;
			if (valid)
				keep.add(item);
			else
				modified = true;
		}
		if (modified) {
			if (mode == 0)
				recentFiles = new HashSet(keep);
			else
				mediaFolders = new HashSet(keep);
		}
	}

	/**
	 * Only the first call sets up storage. A later call leaves its own object with null prefs and
	 * sets, and getInstance keeps returning the first object.
	 */
	public AppSettings(Context context, String appPrefsName, String defaultFolder) {
		this.context = null;
		prefs = null;
		mediaFolders = recentFiles = null;
		this.defaultFolder = "";
		if (instance != null)
			return;
		instance = this;
		this.context = context;
		this.defaultFolder = defaultFolder;
		prefs = this.context.getSharedPreferences(appPrefsName, Context.MODE_PRIVATE);
		// Each default is written only when its key is absent, so values already stored survive a
		// restart.
		if (!prefs.contains("DefaultFilmFileExtension"))
			putString("DefaultFilmFileExtension", ".vfilm");
		if (!prefs.contains("FileManagerEnum"))
			putInt("FileManagerEnum", 1);
		if (!prefs.contains("OpenLastFilmOnStartup"))
			putBoolean("OpenLastFilmOnStartup", true);
		if (!prefs.contains("OpenLastViewOnStartup"))
			putBoolean("OpenLastViewOnStartup", true);
		if (!prefs.contains("LastViewIndex"))
			putInt("LastViewIndex", 0);
		if (!prefs.contains("AutoSaveModified"))
			putBoolean("AutoSaveModified", true);
		if (!prefs.contains("AutoSaveNew"))
			putBoolean("AutoSaveNew", true);
		if (!prefs.contains("StatusLineInPlayer"))
			putBoolean("StatusLineInPlayer", true);
		if (!prefs.contains("ClipVolumeControl"))
			putBoolean("ClipVolumeControl", true);
		if (!prefs.contains("ShowMediaController"))
			putBoolean("ShowMediaController", true);
		if (!prefs.contains("FilmNonStopMode"))
			putBoolean("FilmNonStopMode", false);
		if (!prefs.contains("GridThumbnailSize"))
			putInt("GridThumbnailSize", 2);
		if (!prefs.contains("LastFilePath"))
			putString("LastFilePath", "");
		if (!prefs.contains("LastFileFolder"))
			putString("LastFileFolder", defaultFolder);
		if (!prefs.contains("FullScreenMode"))
			putBoolean("FullScreenMode", false);
		if (!prefs.contains("ImageAutoFitMode"))
			putInt("ImageAutoFitMode", 0);
		if (!prefs.contains("SupportAnimatedGIFs"))
			putBoolean("SupportAnimatedGIFs", defaultAnimatedGifs);
		if (!prefs.contains("ExportToZip"))
			putBoolean("ExportToZip", true);
		recentFiles = loadList(0);
		mediaFolders = loadList(1);
		// Seeds candidate folders only when none were saved; pruneList(1) below then keeps just
		// those that exist as directories.
		if (mediaFolders.isEmpty()) {
			mediaFolders.add("mnt/sdcard/DCIM/Camera");
			mediaFolders.add("mnt/sdcard/Movies");
			mediaFolders.add("mnt/sdcard/Music");
			mediaFolders.add("mnt/sdcard/Pictures");
			mediaFolders.add("mnt/sdcard/Data");
			mediaFolders.add("mnt/sdcard/VFS");
			mediaFolders.add("mnt/sdcard/external_sd/Music");
			mediaFolders.add("mnt/sdcard/external_sd/DCIM/Camera");
		}
		pruneList(1);
		pruneList(0);
		defaultAnimatedGifs = false;
	}

	private static AppSettings instance = null;
	private static String[] mediaFolderNames = new String[] { "Media", "media", "Video", "video", "HTMLs" };
	private Context context;
	private SharedPreferences prefs;
	private String defaultFolder;
	private Set<String> mediaFolders;
	private static boolean defaultAnimatedGifs = false;

	/**
	 * Returns the value stored by setLastMediaFolder, or a fixed default when none was stored.
	 */
	public final String getLastMediaFolder() {
		return getString("LastMediaFolder", "sdcard/DCIM/Camera");
	}

	/**
	 * Ignores empty paths and paths that are not existing directories. An accepted folder is
	 * committed at once and also joins the media folder set, which is saved only by
	 * saveRecentLists.
	 */
	public final void setLastMediaFolder(String lastMediaFolder) {
		if (!FileUtils.isEmpty(lastMediaFolder) && FileUtils.isDirectory(lastMediaFolder)) {
			putString("LastMediaFolder", lastMediaFolder);
			addMediaFolder(lastMediaFolder);
		}
	}

	public final String getDefaultFilmExtension() {
		return getString("DefaultFilmFileExtension", ".vfilm");
	}

	public final int getFileManager() {
		return getInt("FileManagerEnum", 1);
	}

	/**
	 * Also passes the new value to FilePickerHelper, so the running picker changes as well as the
	 * stored setting.
	 */
	public final void setFileManager(int fileManager) {
		putInt("FileManagerEnum", fileManager);
		FilePickerHelper.setMode(fileManager);
	}

	public final boolean isOpenLastFilmOnStartup() {
		return getBoolean("OpenLastFilmOnStartup", true);
	}

	public final void setOpenLastFilmOnStartup(boolean openLastFilmOnStartup) {
		putBoolean("OpenLastFilmOnStartup", openLastFilmOnStartup);
	}

	public final boolean isOpenLastViewOnStartup() {
		return getBoolean("OpenLastViewOnStartup", true);
	}

	public final void setOpenLastViewOnStartup(boolean openLastViewOnStartup) {
		putBoolean("OpenLastViewOnStartup", openLastViewOnStartup);
	}

	public final int getImageAutoFitMode() {
		return getInt("ImageAutoFitMode", 0);
	}

	public final void setImageAutoFitMode(int imageAutoFitMode) {
		putInt("ImageAutoFitMode", imageAutoFitMode);
	}

	public final int getLastViewIndex() {
		return getInt("LastViewIndex", 0);
	}

	public final void setLastViewIndex(int lastViewIndex) {
		putInt("LastViewIndex", lastViewIndex);
	}

	public final boolean isAutoSaveModified() {
		return getBoolean("AutoSaveModified", true);
	}

	public final void setAutoSaveModified(boolean autoSaveModified) {
		putBoolean("AutoSaveModified", autoSaveModified);
	}

	public final boolean isAutoSaveNew() {
		return getBoolean("AutoSaveNew", true);
	}

	public final void setAutoSaveNew(boolean autoSaveNew) {
		putBoolean("AutoSaveNew", autoSaveNew);
	}

	public final boolean isStatusLineInPlayer() {
		return getBoolean("StatusLineInPlayer", true);
	}

	public final void setStatusLineInPlayer(boolean statusLineInPlayer) {
		putBoolean("StatusLineInPlayer", statusLineInPlayer);
	}

	public final boolean isClipVolumeControl() {
		return getBoolean("ClipVolumeControl", true);
	}

	public final void setClipVolumeControl(boolean clipVolumeControl) {
		putBoolean("ClipVolumeControl", clipVolumeControl);
	}

	public final boolean isShowMediaController() {
		return getBoolean("ShowMediaController", true);
	}

	public final void setShowMediaController(boolean showMediaController) {
		putBoolean("ShowMediaController", showMediaController);
	}

	public final boolean isFilmNonStopMode() {
		return getBoolean("FilmNonStopMode", false);
	}

	public final void setFilmNonStopMode(boolean filmNonStopMode) {
		putBoolean("FilmNonStopMode", filmNonStopMode);
	}

	/**
	 * Clamps into 0 to 4 so the result can index getThumbnailSize: a stored 7 returns 4, and a
	 * stored -1 returns 0.
	 */
	public final int getGridThumbnailSize() {
		int result = getInt("GridThumbnailSize", 2);
		if (result < 0)
			result = 0;
		if (result > 4)
			result = 4;
		return result;
	}

	public final boolean isFullScreenMode() {
		return getBoolean("FullScreenMode", false);
	}

	public final void setFullScreenMode(boolean fullScreenMode) {
		putBoolean("FullScreenMode", fullScreenMode);
	}

	public final boolean isSupportAnimatedGifs() {
		return getBoolean("SupportAnimatedGIFs", defaultAnimatedGifs);
	}

	public final void setSupportAnimatedGifs(boolean supportAnimatedGifs) {
		putBoolean("SupportAnimatedGIFs", supportAnimatedGifs);
	}

	public final boolean isExportToZip() {
		return getBoolean("ExportToZip", true);
	}

	public final void setExportToZip(boolean exportToZip) {
		putBoolean("ExportToZip", exportToZip);
	}

	public final String getLastFilePath() {
		return getString("LastFilePath", "");
	}

	public final String getLastFileFolder() {
		return getString("LastFileFolder", defaultFolder);
	}

	public final void setLastFileFolder(String lastFileFolder) {
		putString("LastFileFolder", lastFileFolder);
	}

	/**
	 * Mode 0 lists recent files and mode 1 media folders, each filtered again to paths that still
	 * exist with the right kind; any other mode returns an empty list. Order mode 2 keeps the
	 * set's iteration order, and other values go to StringOrderComparator.
	 */
	public final ArrayList getSortedList(int mode, int orderMode) {
		ArrayList result = new ArrayList();
		if (mode == 0) {
			for (String item : (Set<String>) recentFiles) {
				if (FileUtils.exists(item) && FileUtils.isRegularFile(item))
					result.add(item);
			}
		} else if (mode == 1) {
			for (String item : mediaFolders) {
				if (FileUtils.exists(item) && FileUtils.isDirectory(item)) {
					result.add(item);
				}
			}
		}
		if (orderMode != 2)
			Collections.sort(result, new StringOrderComparator(this, orderMode));
		return result;
	}

	/**
	 * LastFilePath is committed immediately, while the path joins the in-memory recent set and
	 * reaches storage only through saveRecentLists.
	 */
	public final void addRecentFile(String filePath) {
		putString("LastFilePath", filePath);
		if (recentFiles == null)
			recentFiles = new HashSet();
		if (!recentFiles.contains(filePath))
			recentFiles.add(filePath);
	}

	private Set recentFiles;

	public final void addMediaFolders(ArrayList dirs) {
		for (String item : (ArrayList<String>) dirs) {
			addMediaFolder(item);
		}
	}

	/**
	 * Returns true only when the folder was not yet in the set, which lets callers skip refreshing
	 * on a duplicate. The folder is not checked on disk here.
	 */
	public final boolean addMediaFolder(String mediaFolder) {
		if (mediaFolders == null)
			mediaFolders = new HashSet<String>();
		if (!mediaFolders.contains(mediaFolder)) {
			mediaFolders.add(mediaFolder);
			return true;
		} else
			return false;
	}

	/**
	 * Returns the first media folder, in set iteration order, under which the relative path names
	 * an existing regular file, or null when none does. With several matches, the folder chosen
	 * depends on hash order.
	 */
	public final String findMediaRoot(String mediaFile) {
		for (String root : mediaFolders) {
			String item = root + "/" + mediaFile;
			if (FileUtils.exists(item) && FileUtils.isRegularFile(item))
				return root;
		}
		return null;
	}

	/**
	 * Searches the fixed subfolder names under the last file folder first, then every media
	 * folder. With last folder /x and file a.mp4, it tries /x/Media/a.mp4, /x/media/a.mp4,
	 * /x/Video/a.mp4, /x/video/a.mp4 and /x/HTMLs/a.mp4, then root/a.mp4 for each media folder,
	 * and returns the first that is a regular file.
	 */
	public final String findMediaFile(String mediaFile) {
		String mediaFolder = getLastFileFolder();
		if (FileUtils.exists(mediaFolder) && FileUtils.isDirectory(mediaFolder)) {
			for (String subfolder : mediaFolderNames) {
				String folder = mediaFolder + "/" + subfolder;
				if (FileUtils.exists(folder) && FileUtils.isDirectory(folder)) {
					String item = folder + "/" + mediaFile;
					if (FileUtils.exists(item) && FileUtils.isRegularFile(item))
						return item;
				}
			}
		}
		for (String root : mediaFolders) {
			String item = root + "/" + mediaFile;
			if (FileUtils.exists(item) && FileUtils.isRegularFile(item))
				return item;
		}
		return null;
	}

	/**
	 * Runs the same check as validatePath and discards the failure message.
	 */
	public final boolean checkPath(Context context, String path, boolean isMediaFile) {
		return validatePath(context, path, isMediaFile, new TextHolder());
	}

	/**
	 * message.text is written only on failure and left unchanged on success. A missing path fails
	 * unless isMediaFile is set, in which case it is resolved as relative by findMediaFile. The
	 * resolved path must be a regular file; a directory fails with the not-a-file message.
	 */
	public final boolean validatePath(Context context, String path, boolean isMediaFile, TextHolder message) {
		boolean result;
		if (FileUtils.isEmpty(path)) {
			message.text = context.getResources().getString(R.string.msg_path_is_empty);
			result = false;
		} else {
			String realPath;
			if (!FileUtils.exists(path)) {
				if (!isMediaFile) {
					message.text = "'" + path + "' - " + context.getResources().getString(R.string.msg_path_not_found);
					return false;
				}
				realPath = findMediaFile(path);
				if (realPath == null) {
					message.text = "'" + path + "' - " + context.getResources().getString(R.string.msg_path_not_found);
					return false;
				}
			} else
				realPath = path;
			if (!FileUtils.isRegularFile(realPath)) {
				message.text = String.format(context.getResources().getString(R.string.msg_path_not_file), realPath);
				result = false;
			} else
				result = true;
		}
		return result;
	}

	/**
	 * Both keys are entries of mediaFolderNames, so folders named by them are searched by
	 * findMediaFile and matched by isMediaSubfolder.
	 */
	public static String getMediaFolderKey() {
		return "Media";
	}

	public static String getHtmlFolderKey() {
		return "HTMLs";
	}

	/**
	 * Compares whole strings, so root /x matches /x/Media or /x/video but not /x/Media/ with a
	 * trailing slash, nor /x/Other.
	 */
	public static boolean isMediaSubfolder(String rootFolder, String subfolder) {
		for (String templateFolder : mediaFolderNames) {
			if ((rootFolder + "/" + templateFolder).equals(subfolder))
				return true;
		}
		return false;
	}
}
