package com.dorlanix.vfs.utils;

import android.content.Context;

import com.dorlanix.vfs.vfm22.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Per-collection tallies: two item lists, a byte total and five per-type counters. The counters
 * are indexed video, audio, image, slide, invalid, in the same order as the labels in describe().
 */
public final class FileStatistics {
	ArrayList primaryItems = new ArrayList();
	ArrayList secondaryItems = new ArrayList();
	long totalSize = 0;
	int[] typeCounts = new int[5];
	
	/**
	 * Adds one to a single slot of counters, so counters needs at least five entries. When available
	 * is false, or the type is undefined or unmapped, slot 4 (invalid) is the one counted.
	 */
	public static void countMediaType(boolean available, MediaType type, int[] counters)
	{
		int j = 4;
		if (available)
		{
			switch (getOrdinalMap()[type.ordinal()])
			{
			case 2: j = 0; break;
			case 3: j = 1; break;
			case 4: j = 2; break;
			case 5: j = 3; break;
			default:j = 4;break;
			}
		}
		// j is always in 0..4 at this point, so this check never skips.
		if (j >= 0) counters[j]++;
	}
	
	
	/**
	 * Counts the playable items in both lists together.
	 */
	public final int countPlayable()
	{
		int count = 0;
		ArrayList src = primaryItems;
		for (Iterator iterator = src.iterator(); iterator.hasNext();)
		{
			MediaSource source = (MediaSource)iterator.next();
			if (source.isPlayable()) count++;
		}
 
		src = secondaryItems;
		for (Iterator iterator = src.iterator(); iterator.hasNext();)
		{
			MediaSource source = (MediaSource)iterator.next();
			if (source.isPlayable()) count++;
		}
		return count;		
	}
	
	/**
	 * Builds the total item count followed by ", <label>: n" for each type with a nonzero count.
	 * For example, 3 items with 2 video and 1 image give "3, <video>: 2, <image>: 1".
	 */
	public final String describe(Context context, String sizeLabel)
	{
		String description = "" + (primaryItems.size() + secondaryItems.size());
		int[] labels = new int[] { 
				R.string.media_type_video,
				R.string.media_type_audio,
				R.string.media_type_image,
				R.string.media_type_slide,
				R.string.media_type_invalid
				};
		for (int i = 0; i <= 4; i++)
		{
			if (typeCounts[i] > 0)
			{
				String fragment = ", " + context.getString(labels[i]) + ": " + typeCounts[i];
				description = description + fragment;
			}
		}
		// The size figure is added only when sizeLabel is non-empty, and that text labels the
		// figure.
		if (sizeLabel != null && !FileUtils.isEmpty(sizeLabel))
		{
			// Bytes to megabytes, truncated (not rounded) to two decimals. For example, 1,000,000
			// bytes gives 95.367… hundredths, cut to 95, which is 0.95.
			float f = ((long) ((totalSize * 100F)/1048576F)) / 100F;
			description = description + ". " + sizeLabel + " = " + f;
		}
		return description;
	}
	
	// Maps MediaType ordinals to the case indices used in the switches above
	private static int[] ordinalMap;
	/**
	 * Built on first use. Values 1-5 are the case labels the switches test, and an ordinal left
	 * out stays 0 and goes to each default. Each slot is guarded on its own, so a constant absent
	 * at run time leaves only its own slot at 0.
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

}
