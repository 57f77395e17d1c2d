/*
 * Interface for app-level actions: menu item creation, the pending open request, app title and
 * home url, film numbering, activity lifecycle hooks, volume listener creation and player launch.
 * Implementations supply all of them; no default behaviour exists here.
 */
package com.dorlanix.vfs.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

public abstract interface MenuController
{
  public abstract MenuItem addMenuItem(Menu menu, String title, int iconId);

  public abstract MenuItem addMenuItemById(Menu menu, int id);

  public abstract DeviceStatus getDialog();

  public abstract ItemInfo getPendingOpen();

  public abstract String getAppTitle(Context context);

  public abstract int nextFilmNumber();

  public abstract String getHomeUrl(Context context);

  public abstract void setPendingOpen(String filmPath, String postAction, int clipIndex);

  public abstract void onDestroy(Activity paramActivity);

  public abstract void onPause(Activity paramActivity);

  public abstract SelectionListener createVolumeListener(Context context);

  public abstract void onResume(Activity paramActivity);

  public abstract void prepare(Activity paramActivity);

  public abstract void launchPlayer(Activity activity, int index, int mode, String title, boolean prevNext);
}
