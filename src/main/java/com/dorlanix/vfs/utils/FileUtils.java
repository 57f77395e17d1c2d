/*
 * Static helpers for paths, media types and file copies. getMediaType classifies a path by its
 * extension, and getMediaTypeCode, getMediaTypeName, getDefaultLimit, launchMediaPicker and
 * getThumbnail branch on that type through getOrdinalMap, a lazily built table from MediaType
 * ordinals to case numbers (undefined 1, video 2, audio 3, image 4, slide 5). The copy helpers
 * stream from files, assets or raw resources with a 4 KB buffer below Honeycomb and 16 KB from it
 * on. Other members read and write whole text files, build HTML comment headers, start activities
 * with a fixed slide animation and query the file system.
 */
package com.dorlanix.vfs.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.dorlanix.vfs.vfm22.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class FileUtils {
	/**
	 * Audio and video both give 2, image 1, slide 3, and undefined or any unmapped type 0; for
	 * example, audio is table case 3, which shares the branch of case 2.
	 */
	public static int getMediaTypeCode(MediaType type) {
		int j = 0;
		switch (getOrdinalMap()[type.ordinal()])
		{
		case 3:
		case 2: j = 2; break;
		case 4:j = 1; break;
		case 5:j = 3; break;
		default:j = 0;break;
		}
		return j;		
	}
	
	/**
	 * Builds four lines split by newlines: manufacturer/model, brand/product/device/build ID, the
	 * release string and the SDK string; the last line has no trailing newline.
	 */
	public static String getDeviceInfo()
	{
		String deviceInfo = "Model: ";
		deviceInfo = deviceInfo + android.os.Build.MANUFACTURER + "/";
		deviceInfo = deviceInfo + android.os.Build.MODEL;
		deviceInfo = deviceInfo + "\n";
	    deviceInfo = deviceInfo + "Product: ";
		deviceInfo = deviceInfo + android.os.Build.BRAND + "/";
		deviceInfo = deviceInfo + android.os.Build.PRODUCT + "/";
		deviceInfo = deviceInfo + android.os.Build.DEVICE + "/"; 
		deviceInfo = deviceInfo + android.os.Build.ID;
		deviceInfo = deviceInfo + "\n";
		deviceInfo = deviceInfo + "Android Release: ";
		deviceInfo = deviceInfo + android.os.Build.VERSION.RELEASE;
		deviceInfo = deviceInfo + "\n";
		deviceInfo = deviceInfo + "Android SDK Version: ";
		deviceInfo = deviceInfo + android.os.Build.VERSION.SDK;
	    return deviceInfo;
	}
	
	// Request codes: 101 = video, 102 = audio, 103 = image
	public static String getPathFromUri(Activity activity, int requestCode, Uri mediaUri)
	{
	    if (mediaUri == null) return "";
	    String url = "";
		// Any request code other than 101 to 103 leaves url empty, as does a null Uri above.
		switch (requestCode)
		{
		case 101:
		case 102:
		case 103:
			String uriText = mediaUri.toString();
			if (uriText.startsWith("file://")) {
				url = mediaUri.getPath();
				if (url == null) url = "";
			}
			else if (uriText.startsWith("content://")) 
			{
				String[] params = new String[1];
				params[0] = MediaStore.MediaColumns.DATA;
				// A null cursor or a missing DATA column gives index -1, and an empty cursor fails
				// moveToFirst; both cases yield an empty path.
				Cursor cu = activity.managedQuery(mediaUri, params, null, null, null);
				int column_index = (cu != null) ? cu.getColumnIndex(MediaStore.MediaColumns.DATA) : -1;
				if (column_index >= 0 && cu.moveToFirst())
				{
					url = cu.getString(column_index); 			
				} else
					url = "";
			} else 
			{
				// Schemes other than file and content fall back to the Uri's path part.
				url = mediaUri.getPath();
				if (url == null) url = "";
			}
			break;
		}
		return url;
	}

    /**
     * Reads the whole stream into a buffer that starts at 4096 bytes and doubles whenever it
     * fills, then decodes exactly the bytes read as UTF-8. For example, 5000 bytes first fill
     * 4096, the buffer grows to 8192, and a read of 904 more ends with -1. Callers close the
     * stream.
     */
    private static String readStream(InputStream inputStream) throws IOException {
        byte[] buffer = new byte[1024 * 4];
        int n = 0;
        int total = 0;
        while (-1 != (n = inputStream.read(buffer, total, buffer.length - total))) {
            total += n;
            // Growing as soon as total equals the length keeps the next read length above zero; a
            // zero-length read returns 0 rather than -1, and the loop would never end.
            if (total == buffer.length) {
                byte[] expendedBuffer = new byte[2 * buffer.length];
                System.arraycopy(buffer, 0, expendedBuffer, 0, total);
                buffer = expendedBuffer;
            }
        }
        byte[] res = new byte[total];
        System.arraycopy(buffer, 0, res, 0, total);
        return new String(res, "utf-8");
    }

	/**
	 * Returns null when the file cannot be opened; other read errors surface as a RuntimeException
	 * after the stream is closed.
	 */
	public static String readFileToString(String path) {
		String line = null;
		try {
			FileInputStream inputStream = new FileInputStream(path);
			BufferedInputStream buffers = new BufferedInputStream(inputStream);
			try {
			    line = readStream(buffers);
			} catch (IOException e) {
			    throw new RuntimeException(e);
			} finally {
			    try { buffers.close(); } catch (IOException e) {};
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return line;
	}
 

	/**
	 * Returns three HTML comment lines: the app name with a readable local time and a compact
	 * stamp, then the comment, then the url. The stamp is D, eight date digits, T, six time digits
	 * and a zone offset such as +0100.
	 */
	public static String buildHtmlHeader(String app, String comment, String url)
    {
		SimpleDateFormat displayFormat = new SimpleDateFormat("MMM dd, yyyy. HH:mm:ss");
		// One Date feeds every format, so the readable time and the stamp show the same instant.
		Date now = new Date();
		String creationDate = displayFormat.format(now);
		
		SimpleDateFormat tformat1 = new SimpleDateFormat("yyyyMMdd"); 
    	SimpleDateFormat tformat2 = new SimpleDateFormat("HHmmss"); 
    	SimpleDateFormat tformat3 = new SimpleDateFormat("Z");        	
    	
    	StringBuilder sb = new StringBuilder();
    	sb.append('D').append(tformat1.format(now)).append('T').append(tformat2.format(now)).append(tformat3.format(now));
    	String postfix = sb.toString();
    	
        return String.format("<!-- Created by %s. Time = %s [%s].-->\n"  +
        	    "<!-- %s -->\n" +
        	    "<!-- See details on %s -->\n",
        	    	app, creationDate, postfix, comment, url);      
    }

	/**
	 * Only codes 101, 102 and 103 start a GET_CONTENT picker, for video, audio or image with the
	 * matching MIME wildcard; any other code returns without starting anything. The code is passed
	 * on as the request code, so the result returns under it.
	 */
	public static void launchMediaPicker(Activity activity, int mediaCode) 
	{
		MediaType mediaNotation;
		switch (mediaCode)
		{
		case 101: 
			mediaNotation = MediaType._media_type_video;
			break;
		case 102:
			mediaNotation = MediaType._media_type_audio;
			break;
		case 103:
			mediaNotation = MediaType._media_type_image;
			break;
		default:
			return;
		}
		Intent mediaIntent = new Intent(Intent.ACTION_GET_CONTENT);
		switch (getOrdinalMap()[mediaNotation.ordinal()])
		{
		case 2:
			mediaIntent.setType("video/*");
			break;
		case 4:
			mediaIntent.setType("image/*");
			break;
		case 3:
			mediaIntent.setType("audio/*");
			break;
		default:
			return;
		}
		
		PackageManager pckgManager = activity.getPackageManager();
	      List<ResolveInfo> list =
	          pckgManager.queryIntentActivities(mediaIntent, 0);
	      for (ResolveInfo resolveInfo : list) {
	          resolveInfo.describeContents();
	      }  		
		
		startActivityForResultWithTransition(activity, mediaIntent, mediaCode);
	}

	/**
	 * overridePendingTransition follows the start call so that the slide animations apply to this
	 * transition.
	 */
	public static void startActivityWithTransition(Activity activity, Intent intent)
	{			
		activity.startActivity(intent);
	    activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_up_out);
	}
	
	public static void startActivityForResultWithTransition(Activity activity, Intent intent, int code)
	{			
		activity.startActivityForResult(intent, code);
	    activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_up_out);
	}
	
	/**
	 * Copies an asset page to destPageName with the two placeholder tokens replaced by the message
	 * and cause. A missing asset only prints a trace, and write errors are caught without a
	 * report.
	 */
	public static void writeErrorPage(Activity activity, String assetPageName, String destPageName, String errorMessage, String errorCause)
	{
	    try 
		{
	    	InputStream inputStream = activity.getAssets().open(assetPageName);
	    	String page;
	    	try { page = readStream(inputStream); } finally { inputStream.close(); }
			if (page != null)
			{
		    	String errorDesc = "__VFM_ERROR_DESC__";
		    	String errorArg = "__VFM_ERROR_ARG__";
		    	page = page.replace(errorDesc, errorMessage);
		    	page = page.replace(errorArg, errorCause);		    	
		    	OutputStream outputStream = null;
				try
		        {
		    		outputStream = new BufferedOutputStream(new FileOutputStream(new File(destPageName)));
		    		outputStream.write(page.getBytes("UTF-8"));
		        }
		        catch (Exception e) {}
		        finally
		        {
		        	try { if (outputStream != null) outputStream.close(); } catch (Exception e){};
		        }			    	
			}
		} catch (IOException e) {	
			e.printStackTrace();
		}		
	}
	
	/**
	 * Deletes the contents depth first before the directory itself, since a non-empty directory
	 * cannot be removed. listFiles gives null for unreadable paths, and the loop then does
	 * nothing; failed deletes are ignored.
	 */
	private static void deleteRecursively(File rootDir)
	{
		File files[] = rootDir.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
		{
			if (files[i].isDirectory())
				deleteRecursively(files[i]);
			else
				files[i].delete();
		}
		rootDir.delete();		
	}
	
	/**
	 * Copies in chunks sized by platform level and closes output, then input, even when the copy
	 * throws; any I/O error reaches the caller.
	 */
	public static void copyFile(String inputPath, String outputPath) throws IOException
	{		
    	InputStream in = new BufferedInputStream(new FileInputStream(inputPath));
	    OutputStream out = new BufferedOutputStream(new FileOutputStream(outputPath));
	    byte[] buf;
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
	    	buf = new byte[4*1024];
	    else
	    	buf = new byte[16*1024];
	    int len;
	    try {
		    while((len = in.read(buf, 0, buf.length)) != -1)
		        out.write(buf, 0, len);
		    out.flush();
	    } finally {
		    out.close();
		    in.close();
	    }
	}

	/**
	 * Unlike copyAsset, this overwrites any file already at destPath. Any I/O error prints a trace
	 * and returns false.
	 */
	public static boolean copyRawResource(Context context, int resId, String destPath)
	{		
		exists(destPath);
   		byte[] buf;
		try {
		    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
		    	buf = new byte[4*1024];
		    else
		    	buf = new byte[16*1024];
			InputStream in = context.getResources().openRawResource(resId);
			OutputStream out = new BufferedOutputStream(new FileOutputStream(destPath));
			int len;
			try {
			    while((len = in.read(buf, 0, buf.length)) != -1)
			        out.write(buf, 0, len);
			    out.flush();
			} finally {
			    out.close();
			    in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * An existing destPath returns true without copying, so a file copied earlier is never
	 * refreshed.
	 */
	public static boolean copyAsset(Context context, String assetName, String destPath)
	{		
		if (exists(destPath)) return true;
   		byte[] buf;
		try {
		    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
		    	buf = new byte[4*1024];
		    else
		    	buf = new byte[16*1024];
			InputStream in = context.getAssets().open(assetName);
			OutputStream out = new BufferedOutputStream(new FileOutputStream(destPath));
			int len;
			try {
			    while((len = in.read(buf, 0, buf.length)) != -1)
			        out.write(buf, 0, len);
			    out.flush();
			} finally {
			    out.close();
			    in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * mediaUri must end in a numeric id after its last slash, for example a string ending in /42
	 * gives id 42; otherwise parseLong throws NumberFormatException. The path's type picks the
	 * store: video and image get a mini thumbnail, while other types, or a null or empty mediaUri,
	 * give null.
	 */
	public static Bitmap getThumbnail(Context context, String path, String mediaUri)
	{
	    Bitmap bi = null;
		if (mediaUri != null && !isEmpty(mediaUri))
		{
			MediaType mt = FileUtils.getMediaType(path);
			int slashIndex = mediaUri.lastIndexOf('/');
			long id = Long.parseLong(mediaUri.substring(slashIndex + 1));
			switch (FileUtils.getOrdinalMap()[mt.ordinal()])
			{
			case 2: bi = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), id, MediaStore.Video.Thumbnails.MINI_KIND, null); break;
			case 4: bi = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), id, MediaStore.Images.Thumbnails.MINI_KIND, null); break;
			default: bi = null; break;
			}
		}
		return bi;
	}
	
	/**
	 * The four names match what parseMediaType accepts; undefined becomes media_type_undefined,
	 * which parseMediaType maps back to undefined through its last branch.
	 */
	public static String getMediaTypeName(MediaType type)
	{
		String typeName;
		switch (getOrdinalMap()[type.ordinal()])
		{
		case 2: typeName = "video"; break;
		case 3: typeName = "audio"; break;
		case 4: typeName = "image"; break;
		case 5: typeName = "slide"; break;
		default: typeName = "media_type_undefined"; break;
		}
		return typeName;
	}
	
	/**
	 * A null path gives false instead of throwing.
	 */
	public static boolean exists(String path)
	{
		if (path == null) return false;
		File file = new File(path);
		return file.exists();
	}
	
	/**
	 * Equal names succeed without touching the file system; otherwise the result is that of
	 * File.renameTo, false when the move fails. A null oldName throws.
	 */
	public static boolean renameFile(String oldName, String newName)
	{
		if (oldName.equals(newName)) return true;
		File from = new File(oldName);
		File to = new File(newName);
    	return from.renameTo(to);
	}
	
	/**
	 * Entries keep the leading dot that getExtension returns. Since video is checked first, .m4a
	 * here is classified as video.
	 */
	private final static String[] videoExtensions = new String[] {
			".3gp", ".3gpp", ".mp4", ".mp2", ".ts", ".webm", ".mov", ".avi", ".swf", ".vob",
			".mts", ".m2ts", ".mpeg", ".mpg", ".mpa", ".mpe", ".flv", ".flc", ".m4a", ".m4v"};

	private final static String[] audioExtensions = new String[] {
		    ".mp3", ".wav", ".ogg", ".aac", ".mid", ".midi", ".rmi", ".au", ".snd", ".m3u", 
		     ".cda", ".aif", ".aiff", ".aifc", ".flac", ".xmf", ".mxmf", ".ota", ".imy"};

	private final static String[] imageExtensions = new String[] { 
		    ".jpg", ".jpeg", ".png", ".gif", ".bmp"};

	/**
	 * Matches here classify as the slide media type.
	 */
	private final static String[] documentExtensions = new String[] { 
		    ".htm", ".html", ".xhtml", ".xml", ".txt"};
	
	// Maps MediaType ordinals to the case indices used in the switches of this class
	private static int[] ordinalMap;
	/**
	 * Builds the table on first use; any slot left at 0 falls into each switch's default branch.
	 * The NoSuchFieldError guards let the table build even if a constant is missing from MediaType
	 * at run time.
	 */
	private static int[] getOrdinalMap() {
		if (ordinalMap != null) return ordinalMap;
		ordinalMap = new int[MediaType.values().length];
		try { ordinalMap[MediaType._media_type_audio.ordinal()] = 3; } catch (NoSuchFieldError ignore) {}
		try { ordinalMap[MediaType._media_type_image.ordinal()] = 4; } catch (NoSuchFieldError ignore) {}
		try { ordinalMap[MediaType._media_type_slide.ordinal()] = 5; } catch (NoSuchFieldError ignore) {}
		try { ordinalMap[MediaType._media_type_undefined.ordinal()] = 1; } catch (NoSuchFieldError ignore) {}
		try { ordinalMap[MediaType._media_type_video.ordinal()] = 2; } catch (NoSuchFieldError ignore) {}
		return ordinalMap;
	}	
					
	/**
	 * Image gives 3 and slide 5; audio, video, undefined and unmapped types all give 10.
	 */
	public static int getDefaultLimit(MediaType mediaType)
	{
		int res;
		switch (getOrdinalMap()[mediaType.ordinal()])
		{
		case 3: res = 10; break; // Audio
		case 4: res = 3; break;
		case 5: res = 5; break;
		case 2: 
		default: res = 10; break;
		}
		return res;
	}
	
	/**
	 * mkdirs returns false when the directory already exists, which is why callers go through
	 * ensureDirectory.
	 */
	public static boolean makeDirectory(String path)
	{
		return (new File(path)).mkdirs();
	}

	/**
	 * An existing path counts as success, even when it is a regular file.
	 */
	public static boolean ensureDirectory(String path)
	{
		if (!exists(path))
			return makeDirectory(path);
		else
			return true;
	}
	
	/**
	 * A missing path does nothing; a directory is removed together with its contents.
	 */
	public static void deleteFile(String path)
	{
		File fi = new File(path);
		if (fi.exists())
		{
			if (fi.isDirectory())
				deleteRecursively(fi);
			else
			  fi.delete();			
		}
	}
	
	/**
	 * Returns bare child names, not full paths, in the order File.list gives; a missing path, a
	 * plain file or an I/O error yields an empty list.
	 */
	public static ArrayList listFileNames(String path)
	{
		ArrayList list = new ArrayList();
		File dir = new File(path);
		String[] children = dir.list();
		if (children != null)
		{
		   for (int i = 0; i < children.length; i++)
		   {
		       list.add(children[i]);
		   }
		   return list;
		}
		else
			return list;
	}
	
	public static Boolean isDirectory(String path)
	{
		File dir = new File(path);
		return dir.isDirectory();		
	}
	
	public static Boolean isRegularFile(String path)
	{
		File file = new File(path);
		return file.isFile();		
	}
	
	/**
	 * A directory returns itself unchanged, an existing file returns its absolute path without the
	 * name and trailing slash, and a missing path returns an empty string. For example, an
	 * existing file /sdcard/a/b.txt yields /sdcard/a.
	 */
	public static String getParentPath(String name)
	{
		File file = new File(name);
		String parent;
		if (file.isDirectory())
			parent = name;
		else
			if (file.isFile())
			{
				String s = file.getName();
				String absolutePath = file.getAbsolutePath();
				parent = absolutePath.substring(0, absolutePath.length() - s.length());
				if (parent.endsWith("/"))
					parent = parent.substring(0, parent.length() - 1);					
			} else
				parent = "";				
		return parent;
	}
	
	/**
	 * Only an existing regular file is reduced to its name; directories and missing paths come
	 * back as given.
	 */
	public static String getFileNameOrPath(String name)
	{
		File file = new File(name);
		String fileName;
		if (file.isDirectory())
			fileName = name;
		else
			if (file.isFile())
				fileName = file.getName();
			else
				fileName = name;
		return fileName;
	}	
	
	/**
	 * Takes everything from the last dot, dot included: a/b.tar.gz gives .gz, and d.x/file gives
	 * .x/file because the dot sits in a directory name. No dot gives an empty string; null gives
	 * null.
	 */
	public static String getExtension(String path)
	{
	  if (path == null) return null;
	  int dotIndex = path.lastIndexOf(".");
	  if (dotIndex >= 0)
	     return path.substring(dotIndex);
	  else
	     return "";		
	}
	/**
	 * Returns false when the file already exists or creation throws an I/O error.
	 */
	public static boolean createFile(String path)
	{
		try {
			File file = new File(path);
			return file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}		
	}
	
	/**
	 * Returns the text before the last dot, so a/b.tar.gz gives a/b.tar; with no dot it returns an
	 * empty string, not the path.
	 */
	public static String getBaseName(String path)
	{
	  if (path == null) return null;
	  int dotIndex = path.lastIndexOf(".");
	  if (dotIndex >= 0)
	     return path.substring(0, dotIndex);
	  else
	     return "";		
	}

	/**
	 * Case-insensitive; a null path throws because getExtension returns null for it.
	 */
	public static boolean isHtmlFile(String path)
	{
	    String extension = getExtension(path).toLowerCase();
	    return extension.equals(".htm") || extension.equals(".html");		
	}
	
	public static boolean isEmpty(String name)
	{
		return (name == null || name.length() == 0);
	}
	
	/**
	 * Compares the lowercased extension with the video, audio, image and document tables in that
	 * order and returns the first match, so an extension in two tables gets the earlier type. No
	 * extension or no match gives undefined.
	 */
	static public MediaType getMediaType(String path)
	{
		MediaType mediaType = MediaType._media_type_undefined;
	    boolean found;
	    String extension = FileUtils.getExtension(path);
	    if (!isEmpty(extension)) 
	    {
	    	String ext_lc = extension.toLowerCase();
	        found = false;
	        for (int i = 0; i < videoExtensions.length; i++)
	            if (ext_lc.equals(videoExtensions[i]))
	            {
	               found = true;
	               break;
	            }
	    } else
	        found = false;
	    
	    if (found) mediaType = MediaType._media_type_video;
	    else
	    {
		    extension = FileUtils.getExtension(path);
		    if (!isEmpty(extension)) 
		    {
		    	String ext_lc = extension.toLowerCase();
		        found = false;
		        for (int i = 0; i < audioExtensions.length; i++)
		              if (ext_lc.equals(audioExtensions[i]))
		              {
		                 found = true;
		                 break;
		              }
		    } else
		        found = false;
		    if (found) mediaType = MediaType._media_type_audio;
		    else
		    {
			    extension = FileUtils.getExtension(path);
			    if (!isEmpty(extension)) 
			    {
			    	extension = extension.toLowerCase();
			        found = false;
			        for (int i = 0; i < imageExtensions.length; i++)
			            if (extension.equals(imageExtensions[i]))
			            {
			               found = true;
			               break;
			            }
			    } else
			        found = false;
			    if (found) mediaType = MediaType._media_type_image;
			    else
			    {
				    extension = FileUtils.getExtension(path);
				    if (!isEmpty(extension)) 
				    {
				    	extension = extension.toLowerCase();
				        found = false;
				        for (int i = 0; i < documentExtensions.length; i++)
				            if (extension.equals(documentExtensions[i]))
				            {
				               found = true;
				               break;
				            }
				    } else
				        found = false;
				    if (found) mediaType = MediaType._media_type_slide;
			    }
		    }
	    }
	    return mediaType;
	}
	
	public static String getMediaTypeNameFromPath(String path) {
		return getMediaTypeName(getMediaType(path));
	}
	
	/**
	 * Only video and image count; audio, documents and unknown extensions give false.
	 */
	static public boolean isVisualMedia(String path) 
	{
		MediaType mt = getMediaType(path);
		return (mt == MediaType._media_type_video || mt == MediaType._media_type_image);
	}

	/**
	 * Matching is exact and case-sensitive, so Video gives undefined; a null name throws.
	 */
	public static MediaType parseMediaType(String typeName)
	{
	    return typeName.equals("video") ? MediaType._media_type_video : 
		     (typeName.equals("image") ? MediaType._media_type_image : 
		     (typeName.equals("audio") ? MediaType._media_type_audio : 
		     (typeName.equals("slide") ? MediaType._media_type_slide : MediaType._media_type_undefined)));
	}
	
	/**
	 * An empty value keeps the video default of 10; otherwise ViewUtils.parseIntOr decides, with
	 * 10 as its fallback. A null value throws.
	 */
	public static int getVideoSize(String value)
	{
	    int defaultValue = getDefaultLimit(MediaType._media_type_video);
	    if (value.length() > 0)
	    	defaultValue = ViewUtils.parseIntOr(value, defaultValue);
	    return defaultValue;
	}

	/**
	 * Same as getVideoSize, but with the image default of 3.
	 */
	public static int getImageSize(String value)
	{
	    int defaultValue = getDefaultLimit(MediaType._media_type_image);
	    if (value.length() > 0)
	    	defaultValue = ViewUtils.parseIntOr(value, defaultValue);
	    return defaultValue;
	}

}
