package com.dorlanix.vfs.film_ui;

import android.app.Activity;
import android.text.Html;

import com.dorlanix.vfs.utils.ActionResources;
import com.dorlanix.vfs.utils.AppSettings;
import com.dorlanix.vfs.utils.BgTrackList;
import com.dorlanix.vfs.utils.FileUtils;
import com.dorlanix.vfs.utils.FilmManager;
import com.dorlanix.vfs.utils.PlayerCallback;
import com.dorlanix.vfs.utils.TextHolder;
import com.dorlanix.vfs.utils.ZipArchiver;
import com.dorlanix.vfs.vfm22.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public final class FilmExporter {
    /**
     * Set by each exportFilm call and used by reportResult as the folder shown in the
     * notification.
     */
    String outputDir = "";
    private FilmManager filmData = null;
    private String copyrightText = "";
    String filmName = "";
    /**
     * Chooses between the zip branch and the folder copy branch in exportFilm.
     */
    private boolean zipOutput = false;
    private PlayerCallback listener = null;

    /**
     * With a listener set, the outcome and the holder's text go only to the listener. Otherwise a
     * notification is built, with localized strings when an activity is current and English text
     * when none is.
     */
    private void reportResult(boolean success, TextHolder textHolder) {
        String message;
        if (listener != null) {
            listener.onResult(success, textHolder.text);
            return;
        }
        Activity activity = FilmMenuHelper.currentActivity();
        String title;
        String body;
        if (activity != null) {
            message = activity.getString(R.string.film) + " '" + filmName + "'";
            body = activity.getString(success ? R.string.export_success : R.string.export_failure);
            title = activity.getString(success ? R.string.vfm_export_complete : R.string.vfm_export_failed);
        } else {
            message = "Film '" + filmName + "'";
            body = success ? "Export finished successfully" : "Export failed";
            title = success ? "VFM Export Complete" : "VFM Export failed";
        }
        FilmMenuHelper.showNotification(outputDir, title, body, message);
    }

    /**
     * Copies src into destDir and returns false on failure, reporting the error through cb at this
     * index. Both paths are compared lowercased, so paths differing only in case are the same file.
     */
    private static boolean copyFile(int index, String src, String destDir, PlayerCallback cb, TextHolder textHolder) {
        String srcLower = src.toLowerCase();
        String name = FileUtils.getFileNameOrPath(src);
        if (!FileUtils.ensureDirectory(destDir)) {
            Activity ctx = FilmMenuHelper.currentActivity();
            textHolder.text = (ctx != null ? ctx.getString(R.string.err_cannot_create_folder) : "Cannot create folder ") + "'" + destDir + "'";
            if (cb != null) cb.onCopyFailed(index, textHolder.text);
            return false;
        }
        String dstPath = destDir + "/" + name;
        // Copying a file onto itself is skipped and counts as success, e.g. src "A/x.mp4" into
        // destDir "a" gives dstPath "a/x.mp4", which matches once both are lowercased.
        if (srcLower.equals(dstPath.toLowerCase())) return true;
        if (cb != null) cb.onCopyingFile(index, name);
        // A destination that exists with the same byte length is taken as already copied and left
        // alone; contents are not compared.
        boolean sameSize = FileUtils.exists(dstPath) && new File(src).length() == new File(dstPath).length();
        if (sameSize) return true;
        try {
            FileUtils.copyFile(src, dstPath);
            return true;
        } catch (IOException e) {
            // The exception message replaces the holder text, so the caller reports this error.
            textHolder.text = e.getMessage();
            if (cb != null) cb.onCopyFailed(index, textHolder.text);
            return false;
        }
    }

    public final void setListener(PlayerCallback cb) {
        listener = cb;
        ZipArchiver.setExportListener(cb);
    }

    /**
     * Listener callbacks run in this order: onExportStarted, onCopyingFile or onCopyFailed per file, then
     * onProgress and onResult on success. filmData is set to null on every exit path.
     */
    public final void exportFilm(AFilmExport activity, String outDir, String filmFile, boolean zip) {
        String providerName = ActionResources.getProvider().getAppTitle(activity);
        String copyrightLabel = activity.getString(R.string.dlg_about_copyright);
        String providerUrl = ActionResources.getProvider().getHomeUrl(activity);
        outputDir = outDir;
        // Built from FilmManager.instance; normalizePaths and saveFilm below act on this object.
        filmData = new FilmManager(activity, FilmManager.instance);
        copyrightText = FileUtils.buildHtmlHeader(providerName, copyrightLabel, providerUrl);
        filmName = FileUtils.getFileNameOrPath(filmFile);
        zipOutput = zip;
        // The activity becomes the listener, and setListener also registers it with ZipArchiver.
        setListener(activity);
        if (listener != null) listener.onExportStarted();
        ArrayList files = new ArrayList();
        ArrayList htmlRefs = new ArrayList();
        TextHolder textHolder = new TextHolder();
        filmData.normalizePaths();
        String outputFilePath = outputDir + "/" + filmName;
        // The film is saved under a temp path and renamed only after saving succeeds, so a failed
        // save never leaves a file under the final name.
        String tempPath = FilmManager.createDatedPath(FilmManager.getRootDirectory(), "TempFilm");
        boolean saved = filmData.saveFilm(tempPath, copyrightText, textHolder);
        if (saved) {
            saved = FileUtils.renameFile(tempPath, outputFilePath);
        }
        if (!saved) {
            // A failed save or rename is reported with index -1 because no file in the list is
            // involved, and then the whole export fails.
            if (listener != null) listener.onCopyFailed(-1, textHolder.text);
            reportResult(false, textHolder);
            filmData = null;
            return;
        }
        // files holds the film file first, then the non-empty clip paths in clip order, then the
        // non-empty background track paths; duplicate paths are kept.
        files.add(outputFilePath);
        int clipCount = filmData.getClipCount();
        for (int i = 0; i < clipCount; i++) {
            String clipPath = filmData.resolveClipPath(i);
            if (!FileUtils.isEmpty(clipPath)) files.add(clipPath);
        }
        BgTrackList bgTracks = filmData.getSoundTrack();
        int trackCount = bgTracks.getTrackCount();
        for (int i = 0; i < trackCount; i++) {
            String trackPath = bgTracks.getTrack(i).getPath();
            if (!FileUtils.isEmpty(trackPath)) files.add(trackPath);
        }

        if (zipOutput) {
            int dotPos = outputFilePath.lastIndexOf(".");
            // The extension is swapped for .zip, e.g. "out/trip.dat" becomes "out/trip.zip";
            // without a dot past position 0, ".zip" is appended.
            String zipPath = dotPos > 0 ? outputFilePath.substring(0, dotPos) + ".zip" : outputFilePath + ".zip";
            // htmlRefs is still empty here, because only the folder branch fills it.
            boolean zipResult = ZipArchiver.exportFiles(files, htmlRefs, zipPath, textHolder);
            reportResult(zipResult, textHolder);
            // The film file in outputDir is deleted whatever the zip result was.
            FileUtils.deleteFile(outputFilePath);
        } else {
            String mediaSubfolder = outputDir + "/" + AppSettings.getMediaFolderKey();
            String htmlSubfolder = outputDir + "/" + AppSettings.getHtmlFolderKey();
            // Each subfolder is created once, for the first file that needs it; copyFile calls
            // ensureDirectory again and fails if the folder is missing.
            boolean htmlFolderCreated = false;
            boolean mediaFolderCreated = false;
            int count = files.size();
            int copied = 0;
            boolean result = true;
            // index 0 is the film file itself, already written to outputDir
            for (int i = 1; i < count; i++) {
                String f = (String) files.get(i);
                boolean isHtml = FileUtils.isHtmlFile(f);
                if (isHtml) {
                    // The parse is run only so that HtmlImageGetter adds each existing image the
                    // page references to htmlRefs.
                    Html.fromHtml(FileUtils.readFileToString(f), new HtmlImageGetter(htmlRefs, f), null);
                    if (!htmlFolderCreated) {
                        FileUtils.ensureDirectory(htmlSubfolder);
                        htmlFolderCreated = true;
                    }
                } else {
                    if (!mediaFolderCreated) {
                        FileUtils.ensureDirectory(mediaSubfolder);
                        mediaFolderCreated = true;
                    }
                }
                String dest = isHtml ? htmlSubfolder : mediaSubfolder;
                // The first failed copy reports failure once and ends the loop; files already
                // copied stay in place.
                if (!copyFile(i, f, dest, listener, textHolder)) {
                    reportResult(false, textHolder);
                    result = false;
                    break;
                }
                copied++;
            }
            if (result) {
                int htmlCount = htmlRefs.size();
                for (int i = 0; i < htmlCount; i++) {
                    // Image indices continue after the file list, e.g. with 4 files the first
                    // image is reported as index 4.
                    if (!copyFile(count + i, (String) htmlRefs.get(i), htmlSubfolder, listener, textHolder)) {
                        reportResult(false, textHolder);
                        result = false;
                        break;
                    }
                }
                if (result) {
                    // copied counts only the files after the film file, so a film with 3 media
                    // files reports 3 of 4.
                    if (listener != null) listener.onProgress(copied, count);
                    reportResult(true, textHolder);
                }
            }
        }
        filmData = null;
    }
}
