/*
 * Builds ZIP exports of a film together with its media and HTML files, and extracts ZIP archives
 * into a folder. Progress goes to two static listeners that must be set beforehand: exportListener
 * for exportFiles and zipFiles, and archiveListener for unzip. Being static, both are shared by
 * every caller and stay set until replaced. exportFiles lays out the entry list, zipFiles writes
 * it and skips duplicate names, and unzip checks each entry path with resolveEntryFile before
 * writing.
 */
package com.dorlanix.vfs.utils;

import android.util.Pair;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Creates and extracts ZIP archives used to export films together with
 * their media files.
 */
public final class ZipArchiver {
    /*
     * Progress listeners.
     */
    private static PlayerCallback exportListener = null;
    /**
     * Polled after each extracted entry; when it is null, unzip runs without reports or
     * cancellation.
     */
    private static ArchiveProgressListener
                                   archiveListener = null;

    /**
     * Register a callback object.
     */
    public static void setExportListener(PlayerCallback value) {
        exportListener = value;
    }

    public static void setArchiveListener(ArchiveProgressListener value) {
        archiveListener = value;
    }

    /**
     * Extract files from a ZIP archive.
     */
    public static void unzip(String fileSource, String targetFolder) {
        if (archiveListener != null) {
            archiveListener.onStart(fileSource);
        }
        try {
            File folder = new File(targetFolder);
            if (folder.isDirectory() == false) {
                folder.mkdirs();
            }
            // The buffer is 4096 bytes before Honeycomb and 16384 bytes on later releases.
            int buffer_size = android.os.Build.VERSION.SDK_INT < 
                    android.os.Build.VERSION_CODES.HONEYCOMB ? 4096 : 16384;
            byte[] buffer = new byte[buffer_size];
            ZipInputStream zipInputStream = new ZipInputStream(
                    new FileInputStream(fileSource));
            try {
                int iFile = 0;
                ZipEntry zipEntry = null;

                // getNextEntry returns null after the last entry, which ends the loop; iFile
                // counts entries from 1 for onEntry.
                while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                    iFile++;
                    String entryPath = zipEntry.getName();
                    boolean cancelled = false;

                    if (archiveListener != null) {
                        archiveListener.onEntry(iFile, entryPath);
                    }
                    // Entry names ending in '/' are directories: the slash is dropped, the path is
                    // checked, and the folder is created.
                    if (entryPath.endsWith("/")) {
                        String       filePath = targetFolder + "/" + 
                                entryPath.substring(0, entryPath.length() - 1);
                        File         directory;

                        directory = resolveEntryFile(targetFolder, filePath);
                        if (directory.isDirectory() == false) {
                            directory.mkdirs();
                        }
                    }
                    else {
                        // Example: target '/sdcard/x' and entry 'media/a.jpg' give
                        // '/sdcard/x/media/a.jpg', whose parent '/sdcard/x/media' is created
                        // before the file is opened.
                        String       filePath = targetFolder + "/" + entryPath;
                        FileOutputStream
                                     fileOutputStream;
                        File         directory;
                        int          nBytes;

                        // Called for its exception only: an entry that resolves outside the target
                        // folder throws IOException before any directory or file is created for
                        // it.
                        resolveEntryFile(targetFolder, filePath);
                        directory = new File(new File(filePath).getParent());
                        directory.mkdirs();

                        fileOutputStream = 
                                new FileOutputStream(filePath);
                        try {
                            // read returns -1 at the end of the current entry, not of the archive,
                            // so each file gets only its own bytes.
                            while ((nBytes = zipInputStream.read(buffer, 0, 
                                    buffer_size)) >= 0) {
                                fileOutputStream.write(buffer, 0, nBytes);
                            }
                        }
                        finally {
                            fileOutputStream.close();
                        }
                    }
                    zipInputStream.closeEntry();

                    // Cancellation is checked only after a whole entry is written, and is reported
                    // as onError with a null message.
                    if (archiveListener != null && 
                        archiveListener.isCancelled()) {
                        cancelled = true;
                    }
                    if (cancelled) {
                        archiveListener.onError(fileSource, null);
                        break;
                    }
                }
            }
            finally {
                zipInputStream.close();
            }
        }
        catch (IOException ex) {
            /*
             * I/O error.
             */
            if (archiveListener != null) {
                // An I/O failure, including a rejected entry path, stops extraction and reports
                // onError; onComplete is then not called, and files already written stay in place.
                archiveListener.onError(fileSource, ex.getMessage());
            }
            return;
        }
        catch (Exception ex) {
            /*
             * Generic error.
             */
            if (archiveListener != null) {
                archiveListener.onError(fileSource, ex.getMessage());
            }
            return;
        }
        if (archiveListener != null) {
            archiveListener.onComplete();
        }
    }

    /**
     * Return the file for an entry path, which must lie within the
     * target folder.
     */
    private static File resolveEntryFile(String targetFolder, String filePath)
            throws IOException {
        // Both paths are made canonical, which resolves '..' and symbolic links, before they are
        // compared. The prefix adds a separator, so with target '/sdcard/x' a path '/sdcard/xy/f'
        // fails while '/sdcard/x/f' passes, and an entry '../f' resolves to '/sdcard/f' and is
        // rejected.
        String basePath = new File(targetFolder + "/").getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ?
                basePath : basePath + File.separator;
        File file = new File(filePath);
        String path = file.getCanonicalPath();
        // The target folder itself is also accepted, so an entry naming just the folder passes.
        if (path.equals(basePath) == false && path.startsWith(prefix) == false) {
            throw new IOException("Entry outside target folder: " + filePath);
        }
        return file;
    }

    /**
     * Create a ZIP file.
     */
    private static void zipFiles(ArrayList<Pair<String, String>> folders,
            String zipFileName, String comment) throws IOException {
        int buffer_size = android.os.Build.VERSION.SDK_INT < 
                android.os.Build.VERSION_CODES.HONEYCOMB ? 4096 : 16384;
        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
                new FileOutputStream(zipFileName)));
        // Reused for each entry name; only its text field is used.
        TextHolder folder_param = new TextHolder();
        // Records the entries already written, so each folder and each file name is added once.
        HashMap<String, Integer> hashMap =
                new HashMap<String, Integer>();
        try {
            byte data[] = new byte[buffer_size];

            for (int index = 0; index < folders.size(); index++) {
                String  folderPath = folders.get(index).first;
                String  sourcePath = folders.get(index).second;
                if (exportListener != null) {
                    // Notified with the source position before the file is opened, including for
                    // sources later skipped as duplicates.
                    exportListener.onZippingFile(index, sourcePath);
                }
            
                FileInputStream fi = new FileInputStream(sourcePath);
                BufferedInputStream origin = new BufferedInputStream(fi, buffer_size);
                try {
                        /*
                         * The entry name is the file name, prefixed with
                         * '<folder>/' when a folder is given.
                         */
                        folder_param.text = sourcePath.substring(
                                sourcePath.lastIndexOf("/") + 1);
                        boolean has_media_folder = false;
                        if (FileUtils.isEmpty(folderPath) == false) {
                            // Example: folder 'media' and source '/sdcard/a/pic.jpg' give entry
                            // 'media/pic.jpg', while an empty folder leaves 'pic.jpg' at the
                            // archive root.
                            folder_param.text = folderPath + "/" + 
                                    folder_param.text;
                            has_media_folder = true;
                        }

                        /*
                         * Add the folder's directory entry once.
                         */
                        if (has_media_folder != false &&
                            FileUtils.isEmpty(folderPath) == false) {
                            String dir_name = folderPath + "/";
                            if (hashMap.containsKey(dir_name) == false) {
                                // A directory entry such as 'media/' is written before the first
                                // file of that folder.
                                out.putNextEntry(new ZipEntry(dir_name));
                                hashMap.put(dir_name, 1);
                            }
                        }

                        // Two sources with the same file name in the same folder give the same
                        // entry name, and only the first is written.
                        if (hashMap.containsKey(folder_param.text)) {
                            // continue still runs the finally block, so the skipped source's
                            // streams are closed.
                            continue;
                        }
                        hashMap.put(folder_param.text, 1);
                        ZipEntry entry = new ZipEntry(folder_param.text);
                        // Every file entry carries the same comment; directory entries carry none.
                        if (comment != null) {
                            entry.setComment(comment);
                        }
                        out.putNextEntry(entry);
                        int count;
                        while ((count = origin.read(data, 0, 
                                buffer_size)) != -1) {
                                out.write(data, 0, count);
                        }
                }
                finally {
                        fi.close();
                        origin.close();
                }
            }
        }
        finally {
            // Closing the stream also finishes the archive, so if a later source fails to open,
            // the entries written so far are still closed out into the ZIP.
            out.close();
        }
    }

    /**
     * Export media files.
     */
    public static boolean exportFiles(ArrayList<String> filmList,
            ArrayList<String> htmlList, String zipFileName, TextHolder errorMsg) {
        ArrayList<Pair<String, String>> sourceList = new ArrayList<Pair<String, String>>();
        String mediaFolderKey = AppSettings.getMediaFolderKey();
        String htmlFolderKey = AppSettings.getHtmlFolderKey();
        // Only the first film path goes to the archive root; later paths go under the HTML or
        // media folder key, depending on FileUtils.isHtmlFile. Example: [film, clip, page] gives
        // entries at the root, in the media folder and in the HTML folder.
        int n = filmList.size();
        for (int index = 0; index < n; index++) {
            String sourcePath = filmList.get(index);
            boolean isHtmlFile = FileUtils.isHtmlFile(sourcePath);
            sourceList.add(new Pair<String,String>(
                    index == 0 ? "" : (isHtmlFile ? htmlFolderKey : mediaFolderKey), sourcePath));
        }
        n = htmlList.size();
        for (int index = 0; index < n; index++) {
            String sourcePath = htmlList.get(index);
            // All htmlList paths go under the HTML folder key after the film list, so a name
            // already taken there by an HTML file from filmList is skipped.
            sourceList.add(new Pair<String,String>(htmlFolderKey, sourcePath));
        }
        try {
            zipFiles(sourceList, zipFileName, "VFM Export");
        }
        catch (IOException e) {
            // Only IOException is caught here; its message goes to errorMsg and to
            // exportListener.onError, and the method returns false.
            errorMsg.text = e.getMessage();
            if (exportListener != null) {
                exportListener.onError(errorMsg.text);
            }
            return false;
        }
        // onZippingComplete signals success only. Failures call onError instead.
        if (exportListener != null) {
            exportListener.onZippingComplete();
        }
        return true;
    }
}
