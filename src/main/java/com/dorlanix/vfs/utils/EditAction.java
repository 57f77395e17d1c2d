/*
 * Record of one track edit: a kind code, track id, position and payload. Constructors copy any
 * list, ClipAttributes, TrackInfo or BgTrackList they receive, so later changes to the source
 * leave the record as it was. Two constructors fix kind at 7 and one at 24.
 */
package com.dorlanix.vfs.utils;

import java.util.ArrayList;

/**
 * Entry pushed onto FilmManager.trackUndoStack. Fields not given stay -1 or null.
 */
public final class EditAction
{
  public int kind;
  public Object payload;
  public int position;
  public int trackId;

  public EditAction(int paramInt1, int paramInt2)
  {
    reset();
    this.kind = 7;
    this.trackId = paramInt1;
    this.position = paramInt2;
  }

  /**
   * The byte argument only selects this overload; position stays -1 and payload null.
   */
  public EditAction(int paramInt1, int paramInt2, byte paramByte)
  {
    reset();
    this.kind = paramInt1;
    this.trackId = paramInt2;
  }

  public EditAction(int paramInt1, int paramInt2, int paramInt3, ClipAttributes paramClipAttributes)
  {
    reset();
    this.kind = paramInt1;
    this.trackId = paramInt2;
    this.position = paramInt3;
    this.payload = new ClipAttributes(paramClipAttributes);
  }

  public EditAction(int paramInt1, int paramInt2, int paramInt3, TrackInfo paramTrackInfo)
  {
    reset();
    this.kind = paramInt1;
    this.trackId = paramInt2;
    this.position = paramInt3;
    this.payload = new TrackInfo(paramTrackInfo);
  }

  public EditAction(int paramInt, ArrayList paramArrayList)
  {
    reset();
    this.kind = paramInt;
    this.payload = new ArrayList(paramArrayList);
  }

  public EditAction(BgTrackList paramBgTrackList)
  {
    reset();
    this.kind = 24;
    this.payload = new BgTrackList(paramBgTrackList);
  }

  public EditAction(ArrayList paramArrayList)
  {
    reset();
    this.kind = 7;
    this.payload = new ArrayList(paramArrayList);
  }

  private void reset()
  {
    // Every constructor calls this first, then sets only the fields it takes.
    this.kind = -1;
    this.trackId = -1;
    this.position = -1;
    this.payload = null;
  }
}
