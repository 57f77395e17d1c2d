/*
 * Keeps one background sound setup: three string attributes (id, non_stop, enabled) and an ordered
 * list of TrackInfo entries. Numbers are stored as decimal strings and read back through
 * ViewUtils.parseIntOr with 0 as fallback. Track ids come from one static counter shared by all
 * instances. Inserting, duplicating, swapping or removing a track pushes an EditAction keyed by
 * that id onto FilmManager.trackUndoStack. Most edits set the modified flag, which only
 * setModified and the constructors clear.
 */
package com.dorlanix.vfs.utils;

import android.app.Activity;
import android.widget.Toast;

import java.util.ArrayList;

public final class BgTrackList
{
  /**
   * Shared by every instance; nextId pre-increments, so the first id after resetIdCounter is 1.
   */
  private static int idCounter;
  private boolean modified;
  private ArrayList attributes;
  private ArrayList tracks;

  static
  {
    idCounter = 0;
  }

  public BgTrackList()
  {
    // resetDefaults sets modified to true through setAttr, so the flag has to be cleared after it
    // for a fresh list to start unmodified.
    resetDefaults();
    this.modified = false;
  }

  public BgTrackList(BgTrackList paramBgTrackList)
  {
    // Copies the first three attribute strings and copies each track with the TrackInfo copy
    // constructor, so editing the copy leaves the source unchanged.
    this.attributes = new ArrayList(3);
    for (int k = 0; k < 3; k++)
    {
      this.attributes.add(paramBgTrackList.attributes.get(k));
    }
    this.tracks = new ArrayList();
    int m = paramBgTrackList.tracks.size();
    for (int k = 0; k < m; k++)
    {
      this.tracks.add(new TrackInfo(paramBgTrackList.getTrack(k)));
    }
    this.modified = false;
  }

  public static int nextId()
  {
    return ++idCounter;
  }

  public static void resetIdCounter()
  {
    idCounter = 0;
  }

  public static final String attrName(int paramInt)
  {
    // Case 2 falls through to the final return, which gives "enabled".
    switch (paramInt)
    {
    default:
      return "??? Unknown BGTrack Attr ???";
    case 0:
      return "id";
    case 1:
      return "non_stop";
    case 2:
    }
    return "enabled";
  }

  // Sets or clears a media type bit in the "enabled" attribute.
  private void setFlag(int paramInt, boolean paramBoolean)
  {
    int i = getIntAttr(2);
    // Example: enabled 12 with flag 1 on gives 13; enabled 12 with flag 4 off gives 8.
    int j = paramBoolean ? i | paramInt : i & ~paramInt;
    setAttr(2, j);
  }

  private int getIntAttr(int paramInt)
  {
    return ViewUtils.parseIntOr((String)this.attributes.get(paramInt), 0);
  }

  public final int addTracks(ArrayList paramArrayList, boolean paramBoolean)
  {
    // Returns how many names were added. With paramBoolean true, a name equal to an existing
    // track's attribute 1 is skipped, and a repeat inside the input is skipped too, because the
    // search size is re-read after each add.
    int j = paramArrayList.size();
    int i = 0;
    for (int k = 0; k < j; k++)
    {
      String str1 = (String)paramArrayList.get(k);
      if (paramBoolean)
      {
        int i1 = this.tracks.size();
        int n = 0;
        // Linear search by name, leaving n at -1 when nothing matches.
        while (true)
        {
          if (n >= i1)
          {
            n = -1;
            break;
          }
          if (getTrack(n).getAttribute(1).equals(str1))
            break;
          n++;
        }
        // skip names that are already in the list
        if (n >= 0)
          continue;
      }
      addTrack(new TrackInfo(nextId(), str1, (byte)0));
      i++;
    }
    return i;
  }

  public final void setAttr(int paramInt1, int paramInt2)
  {
    this.attributes.set(paramInt1, Integer.toString(paramInt2));
    this.modified = true;
  }

  public final void swapTracks(int paramInt1, int paramInt2, boolean paramBoolean)
  {
    // Both slots receive copies. The undo entry uses the id of the track first at paramInt1, with
    // kind 6 when it moves to a higher index and kind 5 otherwise.
    TrackInfo first = new TrackInfo(getTrack(paramInt1));
    TrackInfo second = new TrackInfo(getTrack(paramInt2));
    this.tracks.set(paramInt1, second);
    this.tracks.set(paramInt2, first);
    if (paramBoolean)
    {
      int i = first.getAttributeInt(0);
      int j = paramInt2 > paramInt1 ? 6 : 5;
      FilmManager.trackUndoStack.push(new EditAction(j, i, (byte)0));
    }
    this.modified = true;
  }

  public final void setTrack(int paramInt, TrackInfo paramTrackInfo)
  {
    int i = this.tracks.size();
    // An index past the end grows the list with placeholder tracks up to and including that index,
    // each taking a fresh id. Example: size 2 and index 4 add slots 2, 3 and 4, then slot 4 is
    // replaced.
    if (paramInt >= i)
    {
      for (; i < paramInt + 1; i++)
      {
        addTrack(new TrackInfo(nextId()));
      }
    }
    this.tracks.set(paramInt, paramTrackInfo);
    this.modified = true;
  }

  public final void showTrackWarnings(Activity paramActivity)
  {
    // An empty list shows nothing. Otherwise tracks are counted by whether FileUtils.isEmpty is
    // false for their path, and at most one toast is shown.
    int i = this.tracks.size();
    if (i == 0)
      return;
    int j = 0;
    int k = 0;
    for (int m = 0; m < i; m++)
    {
      TrackInfo localTrackInfo = getTrack(m);
      if (!FileUtils.isEmpty(localTrackInfo.getPath()))
        j++;
      else
        k++;
    }
    if (j == 0)
    {
      Toast.makeText(paramActivity, "BG Sound: No valid sound tracks.", Toast.LENGTH_SHORT).show();
      return;
    }
    if (k > 0)
    {
      Toast.makeText(paramActivity, String.format("BG Sound: %d invalid track(s).", k), Toast.LENGTH_SHORT).show();
    }
  }

  public final void setMediaEnabled(MediaType paramMediaType, boolean paramBoolean)
  {
    // Bits in "enabled": video 1, audio 2, image 4, slide 8; any other type leaves it unchanged.
    switch (paramMediaType)
    {
    case _media_type_video:
      setFlag(1, paramBoolean);
      break;
    case _media_type_audio:
      setFlag(2, paramBoolean);
      break;
    case _media_type_image:
      setFlag(4, paramBoolean);
      break;
    case _media_type_slide:
      setFlag(8, paramBoolean);
      break;
    default:
      break;
    }
  }

  public final void addTrack(TrackInfo paramTrackInfo)
  {
    this.tracks.add(paramTrackInfo);
    this.modified = true;
  }

  public final void setAttributes(ArrayList paramArrayList)
  {
    // Stores a copy, so later changes to the caller's list do not reach this object.
    this.attributes = new ArrayList(paramArrayList);
    this.modified = true;
  }

  public final void setModified(boolean paramBoolean)
  {
    this.modified = paramBoolean;
  }

  public final boolean isMediaEnabled(MediaType paramMediaType)
  {
    // With the default 12, image and slide read as enabled and video and audio as disabled.
    int i = getIntAttr(2);
    boolean bool;
    switch (paramMediaType)
    {
    case _media_type_video:
      bool = (i & 0x1) > 0;
      break;
    case _media_type_audio:
      bool = (i & 0x2) > 0;
      break;
    case _media_type_image:
      bool = (i & 0x4) > 0;
      break;
    case _media_type_slide:
      bool = (i & 0x8) > 0;
      break;
    default:
      bool = false;
      break;
    }
    return bool;
  }

  public final TrackInfo getTrack(int paramInt)
  {
    return (TrackInfo)this.tracks.get(paramInt);
  }

  public final void setNonStop(boolean paramBoolean)
  {
    setAttr(1, paramBoolean ? 1 : 0);
  }

  public final String getTrackName(int paramInt)
  {
    return getTrack(paramInt).getAttribute(1);
  }

  public final void resetDefaults()
  {
    // The id attribute stays an empty string, non_stop becomes 1 and enabled becomes 12 (image 4
    // plus slide 8). Any existing tracks are dropped.
    this.attributes = new ArrayList(3);
    for (int i = 0; i < 3; i++)
    {
      this.attributes.add("");
    }
    setAttr(1, 1);
    setAttr(2, 12);
    this.tracks = new ArrayList();
    this.modified = true;
  }

  public final ArrayList getAttributes()
  {
    // Returns a copy, so edits to it bypass setAttr and the modified flag.
    return new ArrayList(this.attributes);
  }

  public final void insertNewTrack(int paramInt)
  {
    TrackInfo localTrackInfo = new TrackInfo();
    localTrackInfo.setAttributeText(1, "<New Sound Track Here.mp3>");
    int i = nextId();
    localTrackInfo.setAttribute(0, i);
    this.tracks.ensureCapacity(1 + this.tracks.size());
    // Inserts right after paramInt; -1 puts the new track first and records no undo entry.
    this.tracks.add(paramInt + 1, localTrackInfo);
    if (paramInt != -1)
      FilmManager.trackUndoStack.push(new EditAction(2, i, (byte)0));
    this.modified = true;
  }

  public final int getTrackCount()
  {
    return this.tracks.size();
  }

  public final void duplicateTrack(int paramInt)
  {
    // The copy gets a fresh id and goes right after the original.
    TrackInfo localTrackInfo = new TrackInfo(getTrack(paramInt));
    int i = nextId();
    localTrackInfo.setAttribute(0, i);
    this.tracks.ensureCapacity(1 + this.tracks.size());
    this.tracks.add(paramInt + 1, localTrackInfo);
    FilmManager.trackUndoStack.push(new EditAction(3, i, (byte)0));
    this.modified = true;
  }

  @Override
  public final boolean equals(Object paramObject)
  {
    // Compares the three attributes, then the tracks pairwise by position; lists of different
    // lengths are unequal.
    BgTrackList localBgTrackList = (BgTrackList)paramObject;
    for (int i = 0; i < 3; i++)
    {
      if (!((String)this.attributes.get(i)).equals(localBgTrackList.attributes.get(i)))
        return false;
    }
    int k = this.tracks.size();
    if (k == localBgTrackList.tracks.size())
    {
      for (int n = 0; n < k; n++)
      {
        TrackInfo localTrackInfo1 = (TrackInfo)this.tracks.get(n);
        TrackInfo localTrackInfo2 = (TrackInfo)localBgTrackList.tracks.get(n);
        if (!localTrackInfo1.equals(localTrackInfo2))
          return false;
      }
      return true;
    }
    return false;
  }

  public final String describeMediaTypes()
  {
    // Order is image, slide, video, audio; the defaults give "I+ S+ V- A-".
    return String.format("I%s S%s V%s A%s", isMediaEnabled(MediaType._media_type_image) ? "+" : "-",
        isMediaEnabled(MediaType._media_type_slide) ? "+" : "-", isMediaEnabled(MediaType._media_type_video) ? "+" : "-",
        isMediaEnabled(MediaType._media_type_audio) ? "+" : "-");
  }

  public final void removeTrack(int paramInt)
  {
    TrackInfo localTrackInfo = getTrack(paramInt);
    int i = localTrackInfo.getAttributeInt(0);
    // The undo entry holds the id, the index and a copy of the track, taken before the track
    // leaves the list.
    FilmManager.trackUndoStack.push(new EditAction(4, i, paramInt, localTrackInfo));
    this.tracks.remove(paramInt);
    this.modified = true;
  }

  public final int indexOfTrackId(int paramInt)
  {
    int i = this.tracks.size();
    for (int k = 0; k < i; k++)
    {
      if (getTrack(k).getAttributeInt(0) == paramInt)
        return k;
    }
    return -1;
  }

  public final boolean isNonStop()
  {
    return getIntAttr(1) != 0;
  }

  public final ArrayList getTracks()
  {
    // Returns the live list; changes made through it do not set modified.
    return this.tracks;
  }

  public final void renumberTracks()
  {
    // Gives every track a fresh id in list order; it does not set modified.
    int i = this.tracks.size();
    for (int j = 0; j < i; j++)
    {
      int k = nextId();
      getTrack(j).setAttribute(0, k);
    }
  }
}
