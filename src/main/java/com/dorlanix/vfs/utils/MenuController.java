package com.dorlanix.vfs.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Contract for a menu owner. onResume, onPause and onDestroy each receive the hosting Activity.
 */
public abstract interface MenuController
{
  public abstract MenuItem addMenuItem(Menu paramMenu, String paramString, int paramInt);

  public abstract MenuItem findMenuItem(Menu paramMenu, int paramInt);

  public abstract DeviceStatus getDialog();

  public abstract ItemInfo getItemInfo();

  public abstract String getLabel(Context paramContext);

  public abstract int getRequestCode();

  public abstract String getSummary(Context paramContext);

  public abstract void logEvent(String paramString1, String paramString2, int paramInt);

  public abstract void onDestroy(Activity paramActivity);

  public abstract void onPause(Activity paramActivity);

  public abstract SelectionListener createHelper(Context paramContext);

  public abstract void onResume(Activity paramActivity);

  public abstract void prepare(Activity paramActivity);

  /**
   * The two ints and the flag are passed through unchanged to the implementer.
   */
  public abstract void showMessage(Activity paramActivity, int paramInt1, int paramInt2, String paramString, boolean paramBoolean);
}
