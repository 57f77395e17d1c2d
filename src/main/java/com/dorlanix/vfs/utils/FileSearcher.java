/*
 * Walks a folder tree, loads each film file it finds into a shared FilmManager, and tests query
 * words against that film's base name, its three film attributes, and each clip's file name and
 * two clip attributes. scanDirectory must load a film before matchFile runs, because matchFile
 * reads attributes and clips from whatever film the manager holds at that moment. Hits become
 * SearchMatch items in a MediaFolder that is added to tagQuery.matches, and each hit's word is
 * appended to tagList. Progress goes to the ScanListener, which is also polled for cancellation
 * between steps.
 */
package com.dorlanix.vfs.utils;

import android.content.Context;

import java.util.ArrayList;

/**
 * The FileSearcher class searches for keyword matches in the base names of
 * film files, in the film attributes and in the attributes of their clips.
 */
public final class FileSearcher {
    /*
     * Minimum word length for which a single match ends the scan of a file.
     */
    private static int minWordLength = 3;

    /**
     * Recurses depth first into subfolders, in the order listFileNames returns them. A cancelled
     * listener stops the current level, and each outer level stops at its next cancellation check.
     */
    public static void scanDirectory(FilmManager filmManager,
            Context context, String folderPath, TagQuery tagQuery, 
            ScanListener stopListener, ArrayList<String> tagList) {
        if (stopListener != null && stopListener.isCancelled()) {
            return;
        }
        if (FileUtils.isDirectory(folderPath) == false) {
            /* Skip inexistant directories. */
            return;
        }
        String extension = AppSettings.getInstance().getDefaultFilmExtension();
        ArrayList<String> fileNames = FileUtils.listFileNames(folderPath);
        int nFiles = fileNames.size();
        for (int index = 0; index < nFiles; index++) {
            if (stopListener != null && stopListener.isCancelled()) {
                break;
            }
            String fileName = fileNames.get(index);
            String filePath = folderPath + "/" + fileName;
            /*
             * Filter out the files which this application doesnt
             * manage.  Otherwise you risk a long scan with no result.
             */
            if (FileUtils.isDirectory(filePath) != false) {
                scanDirectory(filmManager, context, filePath, tagQuery, stopListener, tagList);
            }
            else if (FileUtils.isRegularFile(filePath)  != false &&
                fileName.toLowerCase().endsWith(extension)  != false &&
                filmManager.loadFilm(filePath, 
                        new TextHolder()) != false) {
                // Reached only when loadFilm returned true, so filmManager now holds this file's
                // film; a film that fails to load is skipped without a report.
                FileSearcher.matchFile(filmManager, filePath, tagQuery, stopListener, tagList);
            }
        }
    }

    /**
     * Returns false only when cancelled or when filmManager is null; otherwise it returns true
     * whether or not any word matched, so callers learn of hits only through tagQuery.matches and
     * tagList.
     */
    public static boolean matchFile(FilmManager filmManager,
            String filePath, TagQuery tagQuery, ScanListener stopListener, ArrayList<String> tagList) {
        // The quoted name prefixes every progress message, e.g. 'holiday'... at the start and then
        // 'holiday': 2 after the second hit.
        String fileTag = "'" + FileUtils.getFileNameOrPath(filePath) + "'";
        if (stopListener != null) {
            stopListener.onScanProgress(fileTag + "...");
        }
        if (filmManager == null) {
            /*
             * No film to examine.
             */
            return false;
        }
        else {
            MediaFolder matchedFolder = new MediaFolder(filePath);
            int nItems = 0;
            int nWords = tagQuery.words.length;
            for (int indexWord = 0; indexWord < nWords; indexWord++) {
                if (stopListener != null && stopListener.isCancelled()) {
                    return false;
                }
                String word = tagQuery.words[indexWord];
                // Matching is a case-insensitive substring test: the word 'cat' hits a base name
                // 'Concatenate'.
                String lowWord = word.toLowerCase();
                /*
                 * Test the file's base name.
                 */
                String baseName = FileUtils.getBaseName(filePath);
                String lowBaseName = baseName.toLowerCase();
                if (lowBaseName.contains(lowWord) != false) {
                    matchedFolder.items.add(new SearchMatch(
                            baseName, 0));
                    nItems++;
                    if (stopListener != null) {
                        stopListener.onScanProgress(fileTag + ": " + nItems);
                    }
                    if (tagList != null) {
                        // A word is appended once per hit, so a word that hits three fields can
                        // appear three times in tagList.
                        tagList.add(word);
                    }
                    // With hasMatch set, the folder is added to matches at its first hit only, and
                    // a word of at least minWordLength (3) characters ends the scan at once.
                    // Example: for words {ab, cat}, 'ab' hits the base name, the folder is added
                    // and scanning goes on since 2 < 3; 'cat' then hits the film name and returns
                    // true.
                    if (tagQuery.hasMatch) {
                        if (!tagQuery.matches.contains(matchedFolder))
                            tagQuery.matches.add(matchedFolder);
                        if (word.length() >= minWordLength) {
                            return true;
                        }
                    }
                }
                /*
                 * Test the film annotation fields.
                 */
                for (int index = 0;
                     index <= 2; index++) {
                    if (stopListener != null && stopListener.isCancelled()) {
                        return false;
                    }
                    // Attribute indices 0 to 2 are recorded as types 1 to 3, which
                    // SearchMatch.describe reads as film name, description and author.
                    String filmAttribute = filmManager.getAttribute(index);
                    String lowFilmAttr = filmAttribute.toLowerCase();
                    if (lowFilmAttr.contains(lowWord) != false) {
                        /*
                         * Record the matching film attribute.
                         */
                        matchedFolder.items.add(new SearchMatch(
                                filmAttribute, index + 1));
                        nItems++;
                        if (stopListener != null) {
                            stopListener.onScanProgress(
                                    fileTag + ": " + nItems);
                        }
                        if (tagList != null) {
                            tagList.add(word);
                        }
                        if (tagQuery.hasMatch) {
                            if (!tagQuery.matches.contains(matchedFolder))
                                tagQuery.matches.add(matchedFolder);
                            if (word.length() >= minWordLength) {
                                return true;
                            }
                        }
                    }
                }
    
                /*
                 * The 'word' may match a clip in particular.  If
                 * so, clip attributes are examined.
                 */
                int nClips = filmManager.getClipCount();
                for (int indexClip = 0; indexClip < nClips; indexClip++) {
                    if (stopListener != null && stopListener.isCancelled()) {
                        return false;
                    }
                    ClipAttributes clipAttrs = 
                            filmManager.getClip(indexClip);
                    // The clip title is the base name of the resolved clip path, not a stored
                    // attribute; a hit is recorded as type 4 with the clip index and attribute 6
                    // as extra.
                    String clipTitle = FileUtils.getBaseName(
                            filmManager.resolveClipPath(indexClip));
                    if (clipTitle.toLowerCase().contains(lowWord) != false) {
                        matchedFolder.items.add(new SearchMatch(
                                clipTitle,             4, indexClip, clipAttrs.getValue(6)));
                        nItems++;
                        if (stopListener != null) {
                            stopListener.onScanProgress(
                                    fileTag + ": " + nItems);
                        }
                        if (tagList != null) {
                            tagList.add(word);
                        }
                        if (tagQuery.hasMatch) {
                            if (!tagQuery.matches.contains(matchedFolder))
                                tagQuery.matches.add(matchedFolder);
                            if (word.length() >= minWordLength) {
                                return true;
                            }
                        }
                    }
    
                    /*
                     * Test the clip's name and description attributes.
                     */
                    for (int index = 1;
                         index <= 2; index++) {
                        if (stopListener != null && stopListener.isCancelled()) {
                            return false;
                        }
                        // Clip attributes 1 and 2 become types 5 and 6, the clip name and
                        // description in describe, each tagged with the clip index and attribute 6
                        // as extra.
                        String clipAttrValue = clipAttrs.getValue(index);
                        if (clipAttrValue.toLowerCase().contains(lowWord) != false) {
                            matchedFolder.items.add(new SearchMatch(
                                    clipAttrValue, index + 4, indexClip, clipAttrs.getValue(6)));
                            nItems++;
                            if (stopListener != null) {
                                stopListener.onScanProgress(
                                        fileTag + ": " + nItems);
                            }
                            if (tagList != null) {
                                tagList.add(word);
                            }
                            if (tagQuery.hasMatch) {
                                if (!tagQuery.matches.contains(matchedFolder))
                                    tagQuery.matches.add(matchedFolder);
                                if (word.length() >= minWordLength) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
            // A file with no hit adds nothing to matches here, and with hasMatch its first hit has
            // added it already.
            if (matchedFolder.items.size() > 0 && !tagQuery.hasMatch) {
                tagQuery.matches.add(matchedFolder);
            }
            return true;
        }
    }
}
