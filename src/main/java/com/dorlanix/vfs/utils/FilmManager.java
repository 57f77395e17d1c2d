/*
 * Holds one film in memory (four film attributes, an ordered list of clip attributes and a
 * background sound track list) and moves it to and from an XML file whose root element is
 * VirtualFilm. loadFilm resets the instance and then reads the root attributes, the BGSound block,
 * the MediaFolders block and every Clip element, in that order. saveFilm builds the same layout in
 * a fresh DOM, writes it to a dated temporary file and renames that onto the target. Editing
 * methods push EditAction entries onto the static undoStack and call setModified, which notifies
 * the optional Refresher. The clip id counter, undo stacks and root directory are static, so every
 * instance shares them and resetAll clears them for all.
 */
package com.dorlanix.vfs.utils;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.dorlanix.vfs.vfm22.R;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public final class FilmManager {
    public static FilmManager instance = null;

    /**
     * Set once in the static initializer to the external storage path plus "/VFS/VFM"; the temp,
     * export, import and error paths all derive from it.
     */
    private static final String rootDirectory;
    /**
     * Shared by all instances; nextClipId pre-increments it, so after resetAll the first clip id
     * handed out is 1.
     */
    private static int clipCounter = 0;

    /**
     * One undo history for every FilmManager; clip edits and sound track replacements are both
     * pushed here.
     */
    public static PathStack undoStack = new PathStack();
    public static PathStack trackUndoStack = new PathStack();
    private static boolean enabled = true;

    public static HashMap scannedUris = new HashMap();

    private Context context;

    /**
     * Set through setModified, except in the copy constructor and normalizePaths, which assign it
     * directly and skip the listener.
     */
    private boolean modified;
    /**
     * Highest format version loadFilm accepts; reset and initFormatVersion write it as text into
     * film attribute 3.
     */
    private static final int fileVersion = 1;

    /**
     * Four strings indexed as in getAttributeName: 0 title, 1 description, 2 author, 3
     * formatversion.
     */
    private ArrayList filmAttributes = null;
    /**
     * Holds ClipAttributes in playback order; a clip's value 0 is its numeric id and value 6 its
     * media path.
     */
    private ArrayList clips = null;
    private BgTrackList soundTrack = null;

    /**
     * Refreshed on every setModified call, including calls that leave the flag unchanged.
     */
    private Refresher listener = null;

    static {
        File sdCard = Environment.getExternalStorageDirectory();
        rootDirectory = sdCard.getAbsolutePath() + "/VFS/VFM";
    }

    public static String getRootDirectory()
    {
        return rootDirectory;
    }

    /**
     * Example: an existing directory comes back as is, "/a/b/c.mp4" as a regular file gives
     * "/a/b", and a path that is neither (or a file with an empty parent) falls back to
     * rootDirectory.
     */
    public static String resolveFolder(String path)
    {
        String s;
        if (FileUtils.isDirectory(path))
            s = path;
        else
        {
            if (FileUtils.isRegularFile(path))
            {
                String parents = FileUtils.getParentPath(path);
                if (!FileUtils.isEmpty(parents))
                    return parents;
            }
            s = rootDirectory;
        }
        return s;
    }

    /**
     * Builds folder/prefix-yyyyMMdd-hhmmss plus the default film extension from AppSettings; while
     * that name exists the loop recomputes the time, so with second resolution it waits until a
     * free name appears.
     */
    public static String createDatedPath(String folder, String prefix)
    {
        String format = AppSettings.getInstance().getDefaultFilmExtension();
        String name;
        do
        {
            Date now = Calendar.getInstance().getTime();
            DateFormat fmt = new SimpleDateFormat("yyyyMMdd-hhmmss");
            name = String.format("%s/%s-%s%s", folder, prefix, fmt.format(now.getTime()), format);
        }
        while (FileUtils.exists(name));
        return name;
    }

/**
 * Appends at the end and flags the film modified but records no undo entry; callers push their
 * own.
 */
private void addClip(ClipAttributes clip)
    {
        clips.add(clip);
        setModified(true);
    }

    private static void appendNewline(Document doc, Node parent)
    {
        parent.appendChild(doc.createTextNode("\n"));
    }

    /**
     * Writes clip values 1 to 7 under their ClipAttributes names and omits nulls; value 0 (the id)
     * is not written, so ids are reassigned when the film is loaded.
     */
    private static void appendClipElement(Document doc, Node parent, ClipAttributes clip)
    {
        Element elem= doc.createElement("Clip");
        for (int i = 1; i <= 7; ++i)
        {
            String key = ClipAttributes.attrName(i);
            String value = clip.getValueOrNull(i);
            if (value != null)
                elem.setAttribute(key, value);
        }
        parent.appendChild(elem);
    }

    /**
     * Writes the two track attributes; attribute 2 is dropped when its integer form is -1, and
     * loadFilm reads it back through parseOptionalPercent.
     */
    private static void appendBgTrackElement(Document doc, Node parent, TrackInfo track)
    {
        Element elem = doc.createElement("BGTrack");
        for (int i = 1; i <= 2; ++i)
        {
            String key = TrackInfo.attributeName(i);
            String value = track.getAttribute(i);
            if (i == 2 && -1 == track.getAttributeInt(i))
                value = null;
            if (value != null)
                elem.setAttribute(key, value);
        }
        parent.appendChild(elem);
    }

    public static void setEnabled(boolean enabled)
    {
        FilmManager.enabled = enabled;
    }

    /**
     * Works on a copy of the current list, so the list keeps its length of four; each attribute
     * missing from the element becomes "", and a node without an attribute map leaves the previous
     * values untouched.
     */
    private boolean readFilmAttributes(Node rootNode)
    {
        ArrayList attributes = new ArrayList(filmAttributes);
        int attrCount = attributes.size();
        NamedNodeMap theAttributes = rootNode.getAttributes();
        for (int j = 0; j < attrCount; ++j)
        {
            if (theAttributes != null)
            {
                String key = getAttributeName(j);
                Node item = theAttributes.getNamedItem(key);
                // A file without a formatversion attribute stores "" here, which getFormatVersion
                // then turns into its fallback of 0.
                String value = item != null ? item.getTextContent() : "";
                attributes.set(j, value);
            }
        }
        filmAttributes = new ArrayList(attributes);
        setModified(true);
        return true;
    }

    /**
     * Linear scan for the first clip whose value 6 equals the path exactly (case-sensitive);
     * returns -1 when nothing matches, including on an empty film.
     */
    private int findClipIndex(String path)
    {
        int size = clips.size();
        int i = 0;
        while (true)
        {
            if (i >= size)
                return -1;
            if (getClip(i).getValue(6).equals(path))
                return i;
            ++i;
        }
    }

    public static String getErrorFilePath()
    {
        StringBuilder sb = new StringBuilder(rootDirectory);
        sb.append("/");
        sb.append("error.html");
        return sb.toString();
    }

    /**
     * Index 0 is never read from the file; the loop starts at 1 and afterwards setAttr forces
     * index 0 to 1, mirroring saveFilm, which also skips index 0 when writing.
     */
    private boolean readSoundAttributes(Node soundNode)
    {
        ArrayList list = soundTrack.getAttributes();
        int attrCount = list.size();
        NamedNodeMap attrs = soundNode.getAttributes();
        for (int j = 1; j < attrCount; ++j)
        {
            if (attrs != null)
            {
                String key = BgTrackList.attrName(j);
                Node item = attrs.getNamedItem(key);
                String value = item != null ? item.getTextContent() : "";
                list.set(j, value);
            }
        }
        soundTrack.setAttributes(list);
        soundTrack.setAttr(0, 1);
        return true;
    }

    public static String getExportDirectory()
    {
        StringBuilder f = new StringBuilder(rootDirectory);
        f.append("/");
        f.append("Export");
        return f.toString();
    }

    public static String getImportDirectory()
    {
        StringBuilder f = new StringBuilder(rootDirectory);
        f.append("/");
        f.append("Import");
        return f.toString();
    }

    /**
     * Uses the last folder from settings only while it still exists, otherwise the file picker's
     * default path.
     */
    public static String getDefaultDirectory()
    {
        String dir = AppSettings.getInstance().getLastFileFolder();
        if (!FileUtils.exists(dir))
            dir = FilePickerHelper.getDefaultPath();
        return dir;
    }

    /**
     * Indices above 3 give a placeholder string, so the attribute list must stay at four entries
     * for saveFilm to write valid names.
     */
    private static String getAttributeName(int index)
    {
        String s;
        switch (index)
        {
            case 0:
                s = "title";
                break;
            case 1:
                s = "description";
                break;
            case 2:
                s = "author";
                break;
            case 3:
                s = "formatversion";
                break;
            default:
                s = "??? Unknown Film Attr ???";
        }
        return s;
    }

    /**
     * Clears static state for every instance: both undo stacks, the clip id counter, the track id
     * counter in BgTrackList and the enabled flag.
     */
    public static void resetAll()
    {
        undoStack.clear();
        trackUndoStack.clear();
        clipCounter = 0;
        BgTrackList.resetIdCounter();
        enabled = true;
    }

    /**
     * Ids only grow between resetAll calls; deleting clips never frees an id.
     */
    private static int nextClipId()
    {
        ++clipCounter;
        return clipCounter;
    }

    /**
     * Produces four empty attributes with version "1", no clips and a new sound track; it marks
     * the film modified, so callers that want a clean state clear the flag afterwards.
     */
    private void reset()
    {
        filmAttributes = new ArrayList(4);
        for (int i = 0; i < 4; ++i)
            filmAttributes.add("");
        initFormatVersion();
        clips = new ArrayList();
        soundTrack = new BgTrackList();
        setModified(true);
    }

    /**
     * Reads attribute 3 as an integer with 0 passed as the fallback; loadFilm rejects values above
     * fileVersion, and saveFilm rewrites values of 0 or less.
     */
    private int getFormatVersion()
    {
        String ver = (String) filmAttributes.get(3);
        return ViewUtils.parseIntOr(ver, 0);
    }

    private void initFormatVersion()
    {
        filmAttributes.set(3, Integer.toString(fileVersion));
        setModified(true);
    }

    /**
     * reset leaves the flag set, so it is cleared here to keep a freshly constructed empty film
     * from counting as unsaved.
     */
    public FilmManager(Context context)
    {
        this.context = context;
        reset();
        setModified(false);
    }

    /**
     * Builds its own attribute list, a new ClipAttributes per clip through its copy constructor
     * and a new BgTrackList from the source track; no listener is attached, and the flag is
     * assigned directly, so nothing is notified.
     */
    public FilmManager(Context context, FilmManager src)
    {
        this.context = context;
        filmAttributes = new ArrayList(4);
        for (int i = 0; i < 4; ++i)
        {
            String attr = src.getAttribute(i);
            filmAttributes.add(attr);
        }
        clips = new ArrayList();
        int cc = src.clips.size();
        for (int i = 0; i < cc; ++i)
        {
            ClipAttributes clip = src.getClip(i);
            clips.add(new ClipAttributes(clip));
        }
        soundTrack = new BgTrackList(src.soundTrack);
        modified = false;
    }

    /**
     * Last media folder is set once per selected clip, so the last entry in selectedClips is the
     * one that remains in settings.
     */
    public final int addMediaFiles(MediaSummary ms)
    {
        for (String mf: (ArrayList<String>) ms.selectedClips)
            AppSettings.getInstance().setLastMediaFolder(mf);

        int requestedSeconds = 0;

        // A batch duration applies only when the batch type is video or image; for any other type
        // requestedSeconds stays 0 and each file falls back to its own type below.
        if (ms.mediaType == MediaType._media_type_video)
            requestedSeconds = ms.videoSeconds;
        else if (ms.mediaType == MediaType._media_type_image)
            requestedSeconds = ms.imageSeconds;

        ms.addedCount = 0;
        ArrayList newAudio = new ArrayList();
        // If the current film is empty, remove the dummy clip
        boolean removeDummy = clips.size() == 1 && isBlank(context);

        // Add all the files to the film
        int clipCount = ms.clips.size();
        String parentPath = FileUtils.getParentPath(ms.title);
        ArrayList newClipIds = new ArrayList();

        // Audio files are set aside for the sound track; every other file becomes a clip. Example:
        // video batch with videoSeconds 5 gives every non-audio file, images included, 5 seconds.
        for (int i = 0; i < clipCount; ++i)
        {
            String path = (String) ms.clips.get(i);
            MediaType mediaType = FileUtils.getMediaType(path);
            if (mediaType == MediaType._media_type_audio)
                newAudio.add(path);
            else
            {
                int durationInSeconds;
                if (requestedSeconds != 0)
                    durationInSeconds = requestedSeconds;
                else if (mediaType == MediaType._media_type_image)
                    durationInSeconds = ms.imageSeconds;
                else
                    durationInSeconds = ms.videoSeconds;

                // With skipDuplicates set, a path already in the film only has its duration (value
                // 4) updated; that counts toward addedCount but gets no undo entry and no new id.
                if (ms.skipDuplicates)
                {
                    int index = findClipIndex(path);
                    if (index >= 0)
                    {
                        ClipAttributes clip = getClip(index);
                        if (clip.getIntValue(4) != durationInSeconds)
                        {
                            clip.setIntValue(4, durationInSeconds);
                            ms.addedCount++;
                        }
                        continue;
                    }
                }
                int clipId = nextClipId();
                ClipAttributes clip = new ClipAttributes(clipId);
                String name = "Clip " + clipId;
                clip.setBasicInfo(name, path, durationInSeconds, path);
                addClip(clip);
                newClipIds.add(clipId);
                ms.addedCount++;
            }
        }

        // The placeholder is still at index 0 because new clips were appended at the end;
        // removeClip pushes its own undo entry before the batch entry below.
        if (ms.addedCount > 0)
        {
            if (removeDummy)
            {
                // Remove the dummy clip
                removeClip(0);
            }
            // Store the parent path and Undo info
            setAttribute(1, parentPath);
            // Image batches record action 23; every other batch type records 22.
            int action = ms.mediaType == MediaType._media_type_image ? 23 : 22;
            undoStack.push(new EditAction(action, newClipIds));
            setModified(true);
        }

        // Tracks are added to a copy so the old list can be pushed as the undo entry;
        // setSoundTrack then copies the new list again, and nothing is pushed when adding left the
        // track unchanged.
        if (newAudio.size() > 0)
        {
            BgTrackList newTrack = new BgTrackList(soundTrack);
            int added = newTrack.addTracks(newAudio, ms.skipDuplicates);
            if (added > 0)
            {
                BgTrackList oldTrack = soundTrack;
                if (!oldTrack.equals(newTrack))
                {
                    undoStack.push(new EditAction(oldTrack));
                    setSoundTrack(newTrack);
                    setModified(true);
                }
            }
        }

        // Audio files added to the sound track are not part of this count.
        return ms.addedCount;
    }

    /**
     * Same flow as addMediaFiles, except that audio files also become clips and locked plays the
     * role of skipDuplicates.
     */
    public final int addFiles(String folder, ArrayList files, boolean locked,
                              int videoLength, int imageLength, MediaType activeType)
    {
        int requestedLength = 0;
        int clipCount;

        // Only a video or image activeType forces one length for every file; otherwise each file's
        // own media type picks imageLength or videoLength.
        if (activeType == MediaType._media_type_video)
            requestedLength = videoLength;
        else if (activeType == MediaType._media_type_image)
            requestedLength = imageLength;


        boolean removeDummy = clips.size() == 1 && isBlank(context);

        // Add all the files to the film
        int fileCount = files.size();
        clipCount = 0;

        // Takes the parent of the folder argument, not the folder itself, for attribute 1.
        String parentPath = FileUtils.getParentPath(folder);
        ArrayList newClipIds = new ArrayList();

        for (int i = 0; i < fileCount; ++i)
        {
            int durationInSecondsToUse;
            String path = (String) files.get(i);
            if (requestedLength != 0)
                durationInSecondsToUse = requestedLength;
            else if (FileUtils.getMediaType(path) == MediaType._media_type_image)
                durationInSecondsToUse = imageLength;
            else
                durationInSecondsToUse = videoLength;

            if (locked)
            {
                int index = findClipIndex(path);
                if (index >= 0)
                {
                    ClipAttributes clip = getClip(index);
                    if (clip.getIntValue(4) != durationInSecondsToUse)
                    {
                        clip.setIntValue(4, durationInSecondsToUse);
                        clipCount++;
                    }
                    continue;
                }
            }

            int clipId = nextClipId();
            ClipAttributes clip = new ClipAttributes(clipId);
            String name = "Clip " + clipId;
            clip.setBasicInfo(name, path, durationInSecondsToUse, path);
            addClip(clip);
            newClipIds.add(clipId);
            clipCount++;
        }

        if (clipCount > 0)
        {
            if (removeDummy)
            {
                // Remove the dummy clip
                removeClip(0);
            }
            // Store the parent path and Undo info
            setAttribute(1, parentPath);

            // 23: imageAction   22: videoAction
            int action = activeType == MediaType._media_type_video ? 22 : 23;
            undoStack.push(new EditAction(action, newClipIds));
            setModified(true);
        }

        return clipCount;
    }

    public final String getAttribute(int index)
    {
        return (String) filmAttributes.get(index);
    }

    /**
     * Both clips are copied before either slot is overwritten. The undo entry stores the id of the
     * clip that started at position, with action 6 when it moved toward the end and 5 otherwise,
     * including when both positions are equal.
     */
    public final void swapClips(int position, int otherPosition)
    {
        ClipAttributes trg = new ClipAttributes(getClip(position));
        ClipAttributes otr = new ClipAttributes(getClip(otherPosition));
        clips.set(position, otr);
        clips.set(otherPosition, trg);

        int id = trg.getIntValue(0);
        int action = otherPosition > position ? 6 : 5;
        undoStack.push(new EditAction(action, id, (byte) 0));
        setModified(true);
    }

    /**
     * Index must be 0 to 3; any other index is out of range for the four-entry list.
     */
    public final void setAttribute(int index, String value)
    {
        filmAttributes.set(index, value);
        setModified(true);
    }

    /**
     * Stores a new BgTrackList built from the argument rather than the caller's own object.
     */
    public final void setSoundTrack(BgTrackList sound)
    {
        soundTrack = new BgTrackList(sound);
        setModified(true);
    }

    public final void setListener(Refresher listener)
    {
        this.listener = listener;
    }

    /**
     * The context is passed through to checkPath and is used only for the single-clip case.
     */
    public final boolean isBlank(Context context)
    {
        boolean result;
        int size = clips.size();
        if (size == 0)
            result = true;
        else if (1 == size && getClip(0).getValue(1).equalsIgnoreCase("New Clip"))
        {
            // A single "New Clip" is blank only while its path does not check out
            String path = getClip(0).getValue(6);
            result = !AppSettings.getInstance().checkPath(context, path, true);
        }
        else
            result = false;
        return result;
    }

    /**
     * Returns false with errorDetails filled on a failed path check, parser setup, parse, root
     * check or version check. Failures from the version check on come after reset, so the previous
     * film content is already gone.
     */
    public final boolean loadFilm(String filmPath, TextHolder errorDetails)
    {
        boolean ok = false;
        if (AppSettings.getInstance().validatePath(context, filmPath, false, errorDetails))
        {
            DocumentBuilderFactory documentBuilderFactory =
                    DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder;
            try
            {
                docBuilder = documentBuilderFactory.newDocumentBuilder();
            }
            catch (ParserConfigurationException e)
            {
                e.printStackTrace();
                errorDetails.text = e.getMessage();
                return false;
            }
            try
            {
                Document doc = docBuilder.parse(new File(filmPath));
                Element root = doc.getDocumentElement();
                if (root == null)
                {
                    errorDetails.text = context.getString(R.string.msg_xml_root_is_null);
                    return false;
                }
                String rootName = root.getNodeName();
                if (rootName == null || !rootName.equals("VirtualFilm"))
                {
                    errorDetails.text = context.getString(R.string.msg_xml_root_invalid);
                    return false;
                }
                // Init the film manager with empty data
                reset();
                readFilmAttributes(root);
                int version = getFormatVersion();
                // Files written by a newer format are refused; a missing version reads as 0 and is
                // accepted.
                if (version > fileVersion)
                {
                    errorDetails.text = String.format("Invalid Film Format Version (%d).", version);
                    return false;
                }
                soundTrack.resetDefaults();
                Element soundNode = XmlUtils.findFirstChild(root, "BGSound");
                if (soundNode != null)
                {
                    readSoundAttributes(soundNode);
                    Element trackNode = XmlUtils.findFirstChild(soundNode, "BGTrack");
                    while (trackNode != null)
                    {
                        // Track ids come from BgTrackList's counter, not from the file.
                        TrackInfo track = new TrackInfo(BgTrackList.nextId());
                        for (int i = 1; i <= 2; ++i)
                        {
                            String attrName = TrackInfo.attributeName(i);
                            String attrValue = trackNode.getAttribute(attrName);
                            if (i == 2)
                            {
                                // Attribute 2 goes through parseOptionalPercent, the counterpart
                                // of saveFilm dropping it when its integer value is -1.
                                track.setAttribute(i, ViewUtils.parseOptionalPercent(attrValue));
                            }
                            else
                            {
                                if (attrValue == null)
                                    attrValue = "";
                                track.setAttributeText(i, attrValue);
                            }
                        }
                        soundTrack.addTrack(track);
                        trackNode = XmlUtils.findNextSibling(trackNode, "BGTrack");
                    }
                }
                // Only non-empty entries that are existing directories on this device are passed
                // to the settings as media folders.
                ArrayList folders = new ArrayList();
                Element folderNode = XmlUtils.findFirstChild(root, "MediaFolders");
                if (folderNode != null)
                {
                    Element child = XmlUtils.findFirstChild(folderNode, "MediaFolder");
                    while (child != null)
                    {
                        String path = child.getAttribute("path");
                        if (path != null && !FileUtils.isEmpty(path) && FileUtils.isDirectory(path))
                            folders.add(path);
                        child = XmlUtils.findNextSibling(child, "MediaFolder");
                    }
                }
                AppSettings.getInstance().addMediaFolders(folders);

                Element clipNode = XmlUtils.findFirstChild(root, "Clip"); //first child node
                while (clipNode != null)
                {
                    // Each loaded clip gets a fresh id from the shared counter, since saved files
                    // carry no ids.
                    int clipId = nextClipId();
                    ClipAttributes clip = new ClipAttributes(clipId);
                    for (int i = 1; i <= 7; ++i)
                    {
                        String attr = ClipAttributes.attrName(i);
                        String value = clipNode.getAttribute(attr);
                        clip.setValueChecked(i, value);
                    }
                    addClip(clip);
                    clipNode = XmlUtils.findNextSibling(clipNode, "Clip"); //next sibling node
                }
            }
            catch (SAXException e)
            {
                e.printStackTrace();
                errorDetails.text = e.getMessage();
                return false;
            }
            catch (IOException e)
            {
                e.printStackTrace();
                errorDetails.text = e.getMessage();
                return false;
            }
            // A file without clips turns into a new film with a placeholder clip; createNewFilm
            // calls resetAll, which clears the undo stacks for all instances.
            if (clips.size() == 0)
                createNewFilm();
            // Set last so the setModified calls made while loading do not leave a just-loaded film
            // flagged unsaved.
            setModified(false);
            ok = true;
        }
        return ok;
    }

    /**
     * isoDate is written verbatim as an XML comment before the root element.
     */
    public final boolean saveFilm(String filmPath, String isoDate, TextHolder errorDetails)
    {
        boolean ok;
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder;
        try
        {
            docBuilder = documentBuilderFactory.newDocumentBuilder();
        }
        catch (ParserConfigurationException e)
        {
            e.printStackTrace();
            errorDetails.text = e.getMessage();
            return false;
        }
        // Example: "/a/b/film" gives "/a/b"; a path with no slash, or with its only slash at index
        // 0, is used whole as the folder.
        int sepIndex = filmPath.lastIndexOf('/');
        String filmFolder;
        if (sepIndex > 0)
            filmFolder = filmPath.substring(0, sepIndex);
        else
            filmFolder = filmPath;

        AppSettings s = AppSettings.getInstance();

        Document doc = docBuilder.newDocument();
        doc.createProcessingInstruction("xml", "version=\"1.0\"");

        appendNewline(doc, doc);
        doc.appendChild(doc.createComment(isoDate));
        appendNewline(doc, doc);
        // Newline text nodes are appended throughout so each element in the saved file starts on
        // its own line.
        Node root = doc.appendChild(doc.createElement("VirtualFilm"));
        appendNewline(doc, root);
        // Ensure the current format version
        if (getFormatVersion() <= 0)
            initFormatVersion();
        // Writes all four attributes under the names from getAttributeName, so the formatversion
        // just ensured above is always included.
        int attrCount = filmAttributes.size();
        for (int i = 0; i < attrCount; ++i)
        {
            String attr = getAttributeName(i);
            String value = (String) filmAttributes.get(i);
            ((Element) root).setAttribute(attr, value);
        }
        ArrayList mediaFolders = new ArrayList();
        int clipCount = clips.size();

        for (int i = 0; i < clipCount; ++i)
        {
            ClipAttributes src = getClip(i);
            appendClipElement(doc, root, src);
            appendNewline(doc, root);
            // Media roots that are not subfolders of the film's folder are collected for the
            // MediaFolders block; null roots are skipped.
            String rp = s.findMediaRoot(src.getValue(6));
            if (!(rp == null || AppSettings.isMediaSubfolder(filmFolder, rp)))
                mediaFolders.add(rp);
        }
        // Without tracks, no BGSound element is written at all; loadFilm then keeps the defaults
        // from resetDefaults.
        if (soundTrack != null && soundTrack.getTrackCount() != 0) //if has track...
        {
            Element soundNode = doc.createElement("BGSound");
            root.appendChild(soundNode);
            ArrayList soundAttrs = soundTrack.getAttributes();
            int soundAttrCount = soundAttrs.size();
            // Starts at 1 to match readSoundAttributes, which ignores index 0 and forces it to 1
            // on load.
            for (int i = 1; i < soundAttrCount; ++i)
            {
                String soundAttr = BgTrackList.attrName(i);
                String soundAttrValue = (String) soundAttrs.get(i);
                soundNode.setAttribute(soundAttr, soundAttrValue);
            }
            appendNewline(doc, soundNode);
            int tracks = soundTrack.getTrackCount();
            for (int i = 0; i < tracks; ++i)
            {
                TrackInfo track = soundTrack.getTrack(i);
                appendBgTrackElement(doc, soundNode, track);
                appendNewline(doc, soundNode);
                String rp = s.findMediaRoot(track.getAttribute(1));
                if (!(rp == null || AppSettings.isMediaSubfolder(filmFolder, rp)))
                    mediaFolders.add(rp);
            }
        }
        appendNewline(doc, root);
        // The HashSet removes repeated roots, and its iteration order is unspecified, so the
        // MediaFolders order can differ between saves.
        HashSet hs = new HashSet(mediaFolders);
        if (hs.size() > 0)
        {
            Node foldersNode = doc.createElement("MediaFolders");
            root.appendChild(foldersNode);
            appendNewline(doc, foldersNode);
            Iterator i = hs.iterator();
            while (i.hasNext())
            {
                String mf = (String) i.next();
                Element ec = doc.createElement("MediaFolder");
                ec.setAttribute("path", mf);
                foldersNode.appendChild(ec);
                appendNewline(doc, foldersNode);
            }
        }
        appendNewline(doc, root);

        // The document goes to a temporary file in rootDirectory first and is only renamed onto
        // filmPath after a successful write, so a failed write leaves the target file as it was.
        FileUtils.ensureDirectory(rootDirectory);
        String tempPath = createDatedPath(rootDirectory, "TempFilm");

        if (tempPath != null)
        {
            ok = XmlUtils.saveDocument(doc, tempPath, errorDetails);
            if (ok)
                ok = FileUtils.renameFile(tempPath, filmPath);
        }
        else
            ok = XmlUtils.saveDocument(doc, filmPath, errorDetails);

        // The flag is cleared only when both the write and the rename succeeded.
        if (ok)
            setModified(false);
        return ok;
    }

    public final ClipAttributes getClip(int clipIndex)
    {
        return (ClipAttributes) clips.get(clipIndex);
    }

    /**
     * Notifies the listener even when the value does not change.
     */
    public final void setModified(boolean value)
    {
        modified = value;
        if (listener != null)
            listener.refresh();
    }

    /**
     * An empty path saves nothing and returns true; a failed save shows a short toast with the
     * error text and returns false.
     */
    public final boolean saveFilmOrToast(String path, String isoDate)
    {
        boolean result = true;
        if (!FileUtils.isEmpty(path))
        {
            TextHolder errorDetails = new TextHolder();
            if (!saveFilmTo(path, isoDate, errorDetails))
            {
                result = false;
                String msg = "Error saving film: " + errorDetails.text;
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        }
        return result;
    }

    /**
     * An empty path counts as success; only a successful save is added to the recent files list.
     */
    public final boolean saveFilmTo(String path, String isoDate, TextHolder errorDetails)
    {
        boolean result;
        if (FileUtils.isEmpty(path))
            result = true;
        else
        {
            result = saveFilm(path, isoDate, errorDetails);
            if (result)
                AppSettings.getInstance().addRecentFile(path);
        }
        return result;
    }

    /**
     * The undo entry captures the id, the index and the clip object before the clip is taken out
     * of the list.
     */
    public final void removeClip(int index)
    {
        ClipAttributes src = getClip(index);
        int id = src.getIntValue(0);
        undoStack.push(new EditAction(4, id, index, src));
        clips.remove(index);
        setModified(true);
    }

    /**
     * The copy is inserted directly after the original with a new id; action 3 records only that
     * new id.
     */
    public final void duplicateClip(int which)
    {
        ClipAttributes clip = new ClipAttributes(getClip(which));
        int clipId = nextClipId();
        clip.setIntValue(0, clipId);
        clips.ensureCapacity(clips.size() + 1);
        clips.add(which + 1, clip);
        undoStack.push(new EditAction(3, clipId, (byte) 0));
        setModified(true);
    }

    /**
     * Inserts at which + 1, so -1 puts the clip at the front; that case pushes no undo entry,
     * while other positions record action 2.
     */
    public final void insertNewClip(int which)
    {
        ClipAttributes clip = new ClipAttributes();
        clip.setValue(1, "New Clip");
        int id = nextClipId();
        clip.setIntValue(0, id);
        clips.ensureCapacity(clips.size() + 1);
        clips.add(which + 1, clip);
        if (which != -1)
            undoStack.push(new EditAction(2, id, (byte) 0));
        setModified(true);
    }

    /**
     * Example: title "Clip 3", duration 7 and value 2 "intro" give "Clip 3 (7 s) - intro"; an
     * empty value 2 drops the suffix.
     */
    public final String describeClip(int clipIndex)
    {
        ClipAttributes clip = getClip(clipIndex);

        String text = String.format("%s (%d s)", clip.getValue(1), clip.getIntValue(4));
        String attribValue = clip.getValue(2);
        if (!FileUtils.isEmpty(attribValue))
            text += " - " + attribValue;

        return text;
    }

    public final boolean isModified()
    {
        return modified;
    }

    public final int getClipCount()
    {
        return clips.size();
    }

    /**
     * Produces "#<i+1>/. (<type name>) " followed by describeClip, e.g. "#1/. (<type>) Clip 1 (7
     * s)" for index 0.
     */
    public final String getClipLabel(int i)
    {
        String path = getClip(i).getValue(6);

        String text = String.format("#%d/. (%s)", i + 1, FileUtils.getMediaTypeNameFromPath(path));
        text = text + " " + describeClip(i);
        return text;
    }

    /**
     * Value 8 caches a resolved path. If that no longer exists, value 6 is tried, then the
     * settings' media search; a hit is written back into value 8 without setModified, and a miss
     * returns "".
     */
    public final String resolveClipPath(int i)
    {
        ClipAttributes clip = getClip(i);
        String title = clip.getValue(8);
        if (!FileUtils.exists(title))
        {
            title = clip.getValue(6);
            if (FileUtils.exists(title))
                clip.setValue(8, title);
            else
            {
                title = AppSettings.getInstance().findMediaFile(title);
                if (title != null)
                    clip.setValue(8, title);
                else
                    title = "";
            }
        }
        return title;
    }

    /**
     * The undo entry is pushed before the shuffle so it can be built from the current order.
     */
    public final void shuffleClips()
    {
        undoStack.push(new EditAction(clips));
        Collections.shuffle(clips);
        setModified(true);
    }

    /**
     * Does nothing unless the film has no clips; the three demo clips take ids from the shared
     * counter.
     */
    public final void addDemoClips()
    {
        if (clips.size() <= 0)
        {
            setAttribute(0, "My Virtual Film");
            setAttribute(1, "Film Description here...");
            setAttribute(2, "VFM (Android)");
            int clipId = nextClipId();
            ClipAttributes clip = new ClipAttributes(clipId);
            clip.setBasicInfo("Clip 1", "video", 7, "DemoVideo.mp4");
            addClip(clip);
            clipId = nextClipId();
            clip = new ClipAttributes(clipId);
            clip.setBasicInfo("Clip 2", "image", 7, "DemoImage.jpg");
            addClip(clip);
            int id = nextClipId();
            ClipAttributes clip2 = new ClipAttributes(id);
            clip2.setBasicInfo("Clip 3", "html", 7, "DemoHTML.htm");
            addClip(clip2);
            setModified(true);
        }
    }

    /**
     * resetAll runs after the attributes are set and before the placeholder clip is created, so
     * the counter restarts and the placeholder gets id 1 while all undo history is dropped.
     */
    public final void createNewFilm()
    {
        reset();
        setAttribute(0, "New Film");
        setAttribute(1, "Film Description here...");
        setAttribute(2, "VFM (Android)");
        resetAll();
        ClipAttributes clip1 = new ClipAttributes(nextClipId());
        clip1.setBasicInfo("New Clip", "", 10, "media file path");
        addClip(clip1);
        setModified(true);
    }

    public final BgTrackList getSoundTrack()
    {
        return soundTrack;
    }

    /**
     * Clip paths fill primaryItems and sound track paths fill secondaryItems; file sizes from both
     * are summed into totalSize and every item is counted by type and availability.
     */
    public final FileStatistics computeSummary()
    {
        FileStatistics summary = new FileStatistics();
        int clipCount = clips.size();
        for (int i = 0; i < clipCount; ++i)
        {
            String path = getClip(i).getValue(6);
            MediaSource item = new MediaSource(path);
            summary.primaryItems.add(item);
            summary.totalSize += item.fileSize;
            FileStatistics.countMediaType(item.available, item.mediaType, summary.typeCounts);
        }
        int sndCount = soundTrack.getTrackCount();
        for (int i = 0; i < sndCount; ++i)
        {
            String path = soundTrack.getTrack(i).getPath();
            MediaSource item = new MediaSource(path);
            summary.secondaryItems.add(item);
            summary.totalSize += item.fileSize;
            FileStatistics.countMediaType(item.available, item.mediaType, summary.typeCounts);
        }
        return summary;
    }

    /**
     * New ids continue from the shared counter instead of restarting: with the counter at 5 and
     * three clips, the clips become 6, 7 and 8. Pushes no undo entry and does not call
     * setModified.
     */
    public final void renumberClips()
    {
        int count = clips.size();
        for (int i = 0; i < count; ++i)
        {
            int id = nextClipId();
            getClip(i).setIntValue(0, id);
        }
        soundTrack.renumberTracks();
    }

    /**
     * Replaces each clip's value 6 with the result of getFileNameOrPath; the flag is set directly,
     * so the listener is not notified.
     */
    public final void normalizePaths()
    {
        int count = clips.size();

        for (int i = 0; i < count; ++i)
        {
            ClipAttributes clip = getClip(i);
            String fname = clip.getValue(6);
            fname = FileUtils.getFileNameOrPath(fname);
            clip.setValue(6, fname);
        }
        modified = true;
    }
}
