package com.dorlanix.vfs.utils;

import android.content.Context;

import com.dorlanix.vfs.vfm22.R;

import java.util.ArrayList;

public final class MediaSummary {
	public String title;
	public boolean selected;
	public boolean locked;
	public boolean muted;
	public boolean looping;
	public MediaType mediaType;
	public int thumbWidth;
	public int thumbHeight;

	public ArrayList clips = new ArrayList();
	public ArrayList selectedClips = new ArrayList();
	public int totalSize = 0;
	public int videoCount = 0;
	public int imageCount = 0;
	public int audioCount = 0;
	public int startIndex = 0;
	public int endIndex = 0;

	/**
	 * Audio/video entry. The type is video only when neither muted nor looping, otherwise
	 * undefined.
	 */
	public MediaSummary(String title, boolean selected, boolean locked, boolean muted, boolean looping) {
		this.title = title;
		this.selected = selected;
		this.locked = locked;
		this.muted = muted;
		this.looping = looping;
		if(muted) {
			mediaType = MediaType._media_type_undefined;
		} else if(looping) {
			mediaType = MediaType._media_type_undefined;
		} else {
			mediaType = MediaType._media_type_video;
		}
	}

	/**
	 * Image entry, never muted or looping.
	 */
	public MediaSummary(String title, boolean selected, boolean locked) {
		super();
		this.title = title;
		this.selected = selected;
		this.locked = locked;
		this.muted = false;
		this.looping = false;
		mediaType = MediaType._media_type_image;
	}

	/**
	 * Replaces __NCLIPS__ with the clip count and appends only the non-zero type counts. e.g.
	 * template "__NCLIPS__ clips" with 3 clips, 2 video and 1 image gives "3 clips ( V: 2 I: 1 )".
	 * With all counts zero it ends in " ( )".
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
