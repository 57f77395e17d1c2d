/*
 * Holds the settings and running counts of one media scan: the flags chosen at construction, the
 * clip lists, per-type counters and a status code. buildSummary turns the clip list size and the
 * nonzero counters into one line of text for display.
 */
package com.dorlanix.vfs.utils;

import android.content.Context;

import com.dorlanix.vfs.vfm22.R;

import java.util.ArrayList;

public final class MediaSummary {
	public String title;
	public boolean recurse;
	public boolean skipDuplicates;
	public boolean scanImages;
	public boolean scanSounds;
	public MediaType mediaType;
	public int videoSeconds;
	public int imageSeconds;

	public ArrayList clips = new ArrayList();
	public ArrayList selectedClips = new ArrayList();
	public int addedCount = 0;
	public int videoCount = 0;
	public int imageCount = 0;
	public int audioCount = 0;
	public int slideCount = 0;
	public int status = 0;

	/**
	 * Audio/video entry. The type is video only when neither images nor sounds are scanned, otherwise
	 * undefined.
	 */
	public MediaSummary(String title, boolean recurse, boolean skipDuplicates, boolean scanImages, boolean scanSounds) {
		this.title = title;
		this.recurse = recurse;
		this.skipDuplicates = skipDuplicates;
		this.scanImages = scanImages;
		this.scanSounds = scanSounds;
		if(scanImages) {
			mediaType = MediaType._media_type_undefined;
		} else if(scanSounds) {
			mediaType = MediaType._media_type_undefined;
		} else {
			mediaType = MediaType._media_type_video;
		}
	}

	/**
	 * Image entry, with scanImages and scanSounds off.
	 */
	public MediaSummary(String title, boolean recurse, boolean skipDuplicates) {
		super();
		this.title = title;
		this.recurse = recurse;
		this.skipDuplicates = skipDuplicates;
		this.scanImages = false;
		this.scanSounds = false;
		mediaType = MediaType._media_type_image;
	}

	/**
	 * Every __NCLIPS__ in the template becomes clips.size(), and a bracket then lists only the
	 * nonzero counters with labels from string resources. For example, template "__NCLIPS__ clips"
	 * with 3 clips, videoCount 2 and audioCount 1 gives "3 clips ( <video label>: 2 <audio label>:
	 * 1 )", while all-zero counters leave just " ( )". The counters are not checked against the
	 * clip list.
	 */
	public final String buildSummary(Context context, String template) {
		String summary = template.replace("__NCLIPS__", Integer.toString(clips.size()));
		summary += " (";
		if(videoCount > 0)
			summary += " " + context.getString(R.string.media_type_video) + ": " + videoCount;
		if(imageCount > 0)
			summary += " " + context.getString(R.string.media_type_image) + ": " + imageCount;
		if(audioCount > 0)
			summary += " " + context.getString(R.string.media_type_audio) + ": " + audioCount;
		summary += " )";
		return summary;
	}
	
}
