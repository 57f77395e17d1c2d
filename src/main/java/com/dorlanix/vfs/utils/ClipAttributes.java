/*
 * Keeps a clip's nine attributes as strings at indexes 0 to 8, named by attrName, with numbers as
 * decimal strings. Volume (5) and zoom (7) use -1 to mean unset. setValueChecked turns user text
 * into that form, and getValueOrNull turns -1 back into null. New objects start at start 0,
 * duration 5, with volume and zoom unset.
 */
package com.dorlanix.vfs.utils;

import java.util.ArrayList;

public final class ClipAttributes
{
  private ArrayList values;

  public ClipAttributes()
  {
    this.values = new ArrayList(9);
    for (int k = 0; k < 9; k++)
    {
      this.values.add("");
    }
    setDefaults();
  }

  public ClipAttributes(int paramInt)
  {
    this.values = new ArrayList(9);
    for (int i = 0; i < 9; i++)
    {
      this.values.add("");
    }
    // The id is set before setDefaults, which leaves index 0 unchanged.
    setIntValue(0, paramInt);
    setDefaults();
  }

  public ClipAttributes(ClipAttributes paramClipAttributes)
  {
    this.values = new ArrayList(9);
    // Copies nine values and expects the source to hold at least nine.
    for (int i = 0; i < 9; i++)
    {
      this.values.add(paramClipAttributes.getValue(i));
    }
  }

  public static final String attrName(int paramInt)
  {
    switch (paramInt)
    {
    default:
      return "??? Unknown Clip Attr ???";
    case 0:
      return "id";
    case 1:
      return "title";
    case 2:
      return "description";
    case 3:
      return "startsec";
    case 4:
      return "durationsecs";
    case 5:
      return "volume";
    case 6:
      return "url";
    case 7:
      return "initial_zoom_percents";
    case 8:
    }
    return "full_path";
  }

  private void setDefaults()
  {
    setIntValue(3, 0);
    setIntValue(4, 5);
    setIntValue(5, -1);
    setIntValue(7, -1);
  }

  public final String getValue(int paramInt)
  {
    return (String)this.values.get(paramInt);
  }

  public final ArrayList getValues()
  {
    return new ArrayList(this.values);
  }

  public final void setValues(ArrayList paramArrayList)
  {
    this.values = new ArrayList(paramArrayList);
  }

  public final int getZoomPercent()
  {
    // An unset zoom of -1 passes clampZoom unchanged, while an unparsable value becomes 0 and is
    // clamped to 50.
    return ViewUtils.clampZoom(getIntValue(7));
  }

  public final int getIntValue(int paramInt)
  {
    return ViewUtils.parseIntOr((String)this.values.get(paramInt), 0);
  }

  // Volume and zoom hold -1 when unset; report those as null.
  public final String getValueOrNull(int paramInt)
  {
    String str = getValue(paramInt);
    if (paramInt == 5)
    {
      if (-1 == getIntValue(paramInt))
        str = null;
    }
    else if ((paramInt == 7) && (-1 == getIntValue(paramInt)))
      str = null;
    return str;
  }

  public final void setBasicInfo(String paramString1, String paramString2, int paramInt, String paramString3)
  {
    setValue(1, paramString1);
    setValue(2, paramString2);
    // The start offset is always reset to 0 whatever the clip held before.
    setIntValue(3, 0);
    setIntValue(4, paramInt);
    setValue(6, paramString3);
  }

  public final void setIntValue(int paramInt1, int paramInt2)
  {
    this.values.set(paramInt1, Integer.toString(paramInt2));
  }

  public final void setValue(int paramInt, String paramString)
  {
    this.values.set(paramInt, paramString);
  }

  public final void setValueChecked(int paramInt, String paramString)
  {
    // Volume text: null or empty becomes -1, non-numeric becomes 80, and other numbers are
    // clamped, e.g. "150" gives 100.
    if (paramInt == 5)
    {
      setIntValue(paramInt, ViewUtils.parseOptionalPercent(paramString));
    }
    else if (paramInt == 7)
    {
      // Zoom text: null or empty stays -1, non-numeric becomes 100, and other numbers are clamped,
      // e.g. "300" gives 200 and "20" gives 50.
      int j = -1;
      if ((paramString != null) && (!FileUtils.isEmpty(paramString)))
      {
        j = ViewUtils.clampZoom(ViewUtils.parseIntOr(paramString, 100));
      }
      setIntValue(paramInt, j);
    }
    else
    {
      // Other attributes store null as an empty string.
      if (paramString == null)
        paramString = "";
      setValue(paramInt, paramString);
    }
  }
}
