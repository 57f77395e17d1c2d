/*
 * Implements MenuController for the app. The constructor loads the menu titles and creates the
 * AppSettings and FilmManager singletons when they are missing; the other methods build menu
 * items, number films, keep one pending film to open and pass player launches to AMediaPlayer.
 * onDestroy, onPause, onResume and prepare each show FilmMenuHelper's paid-feature dialog with a
 * different title, and onDestroy also clears FilmManager.undoStack.
 */
package com.dorlanix.vfs.vfm22;

import android.app.Activity;
import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import com.dorlanix.vfs.utils.AppSettings;
import com.dorlanix.vfs.utils.ContextIntListener;
import com.dorlanix.vfs.utils.DeviceStatus;
import com.dorlanix.vfs.utils.FilmManager;
import com.dorlanix.vfs.utils.ItemInfo;
import com.dorlanix.vfs.utils.MenuController;
import com.dorlanix.vfs.utils.SelectionListener;
import com.dorlanix.vfs.film_ui.AMediaPlayer;
import com.dorlanix.vfs.film_ui.FilmMenuHelper;

/**
 * Every field is static, so all instances share one film counter and one ItemInfo.
 */
public final class MenuActions implements MenuController
 {
   /**
    * Counter behind nextFilmNumber; being static, numbering goes on across instances for the life
    * of the process.
    */
   private static int filmCount = 0;

   /**
    * setPendingOpen overwrites this object's fields, and getPendingOpen returns this same object,
    * so only the last film set to open is kept.
    */
   private static ItemInfo pendingOpen = new ItemInfo();

   /**
    * AppSettings is constructed only when getInstance() returns null, and FilmManager only when
    * its instance is null, so later constructions keep the existing ones.
    */
   MenuActions(Context context)
    {
      FilmMenuHelper.loadMenuTitles(context);

      if (null == AppSettings.getInstance())
       new AppSettings(context, context.getString(R.string.settings_file_name),
                       FilmManager.getRootDirectory());

      if (null == FilmManager.instance)
       FilmManager.instance = new FilmManager(context);
    }

   @Override
   public final void onDestroy(Activity activity)
    {
      FilmMenuHelper.showFeaturePaidDialog(activity,
       activity.getString(R.string.undo), activity.getString(R.string.app_paid_ref));
      FilmManager.undoStack.clear();
    }

   @Override
   public final void onPause(Activity activity)
    {
      FilmMenuHelper.showFeaturePaidDialog(activity,
       FilmMenuHelper.menuTitle(6), activity.getString(R.string.app_paid_ref));
    }

   @Override
   public final void onResume(Activity activity)
    {
      FilmMenuHelper.showFeaturePaidDialog(activity,
       activity.getString(R.string.dlg_folder_scan_video), activity.getString(R.string.app_paid_ref));
    }

   @Override
   public final SelectionListener createVolumeListener(Context context)
    {
      return new ContextIntListener(context);
    }

   @Override
   public final String getAppTitle(Context context)
    { return context.getString(R.string.app_title); }

   @Override
   public final String getHomeUrl(Context context)
    { return context.getString(R.string.app_home); }

   @Override
   public final DeviceStatus getDialog()
    { return DeviceStatus.getInstance(); }

   @Override
   public final ItemInfo getPendingOpen()
    { return pendingOpen; }
    
   @Override
   public final void setPendingOpen(String filmPath, String postAction, int clipIndex)
    {
      pendingOpen.label  = filmPath;
      pendingOpen.detail = postAction;
      pendingOpen.index  = clipIndex;
    }
    
   @Override
   public final MenuItem addMenuItem(Menu m, String title, int iconID)
    {
      // Items added by title get the default group, ID and order, unlike those from
      // addMenuItemById.
      MenuItem item = m.add(title);
      new MenuMarker();
      return item.setIcon(iconID);
    }
    
   @Override
   public final MenuItem addMenuItemById(Menu m, int id)
    {   	
      // id serves as both item id and order, and it indexes menuIcons, so it must be a valid index
      // into that array.
      MenuItem item = m.add(0, id, id, FilmMenuHelper.menuTitle(id));
      new MenuMarker();
      return item.setIcon(FilmMenuHelper.menuIcons[id]);
    }
    
   @Override
   public final int nextFilmNumber()
    {
      // Returns the count plus one before incrementing it, so the first call gives 1, the second
      // 2, and so on.
      return 1 + filmCount++;
    }

   @Override
   public final void launchPlayer(Activity activity, int index, int mode, String title, boolean prevNext)
    {
      AMediaPlayer.launchPlayer(activity, index, mode, title, prevNext);
    }

   @Override
   public final void prepare(Activity activity)
    {
      FilmMenuHelper.showFeaturePaidDialog(activity,
       activity.getString(R.string.dlg_bg_playlist), activity.getString(R.string.app_paid_ref));
    }
 }
