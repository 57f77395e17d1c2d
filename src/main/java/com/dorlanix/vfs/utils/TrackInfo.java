/*
 * Stores a track as three text attributes in a fixed-size list, keeping numbers as decimal strings
 * and parsing them back on read. Constructors first fill the defaults (id -1, an empty path and
 * volume -1), then override them. getPath resolves a stored path that does not exist through
 * AppSettings.findMediaFile and returns an empty string when nothing is found.
 */
package com.dorlanix.vfs.utils;

import java.util.ArrayList;

// Attribute slots: 0 = id, 1 = path, 2 = volume
public final class TrackInfo {
	/**
	 * Returns the placeholder text for any key other than 0 to 2.
	 */
	public static final String attributeName(int key) {
		String name;
		switch (key) {
		case 0:
			name = "id";
			break;
		case 1:
			name = "path";
			break;
		case 2:
			name = "volume";
			break;
		default:
			name = "??? Unknown Track Attr ???";
			break;
		}
		return name;
	}

	public String getPath() {
		String result = getAttribute(1);
		if (!FileUtils.exists(result)) {
			result = AppSettings.getInstance().findMediaFile(result);
			if (result == null)
				result = "";
		}
		return result;
	}

	/**
	 * Passes 0 as the fallback value to ViewUtils.parseIntOr.
	 */
	public int getAttributeInt(int key) {
		String attr = (String) attributes.get(key);
		return ViewUtils.parseIntOr(attr, 0);
	}

	public String getAttribute(int key) {
		return (String) attributes.get(key);
	}

	public void setAttribute(int key, int value) {
		attributes.set(key, Integer.toString(value));
	}

	public void setAttributeText(int key, String value) {
		attributes.set(key, value);
	}

	public TrackInfo() {
		attributes = new ArrayList<String>(3);
		for (int i = 0; i < 3; i++)
			attributes.add("");
		setAttribute(0, -1);
		setAttributeText(1, "");
		setAttribute(2, -1);
	}

	public TrackInfo(int clipId) {
		this();
		setAttribute(0, clipId);
	}

	private TrackInfo(int clipId, String path) {
		this();
		setAttribute(0, clipId);
		setAttributeText(1, path);
		// The volume is set from ViewUtils.clampPercent(-1) rather than plain -1.
		setAttribute(2, ViewUtils.clampPercent(-1));
	}

	public TrackInfo(int clipId, String path, byte dummy) {
		this(clipId, path);
	}

	/**
	 * Copies the three strings into a new list, so later setAttribute calls on either object do
	 * not affect the other.
	 */
	public TrackInfo(TrackInfo other) {
		attributes = new ArrayList<String>(3);
		for (int i = 0; i < 3; i++)
			attributes.add(other.getAttribute(i));
	}

	@Override
	public final boolean equals(Object other) {
		TrackInfo that = (TrackInfo) other;
		for (int i = 0; i < 3; i++) {
			if (!attributes.get(i).equals(that.attributes.get(i)))
				return false;
		}
		return true;
	}

	private ArrayList attributes;
}
