package com.dorlanix.vfs.vfm22;

import android.app.Application;

import com.dorlanix.vfs.utils.ActionResources;

/**
 * The app's start: hands this build's MenuActions to ActionResources before any screen opens.
 */
public final class FilmApplication extends Application
 {
   @Override
   public void onCreate()
    {
      super.onCreate();
      ActionResources.setProvider(new MenuActions(this));
    }
 }
