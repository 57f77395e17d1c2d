/*
 * Finds which of two external file managers can answer pick intents, labels and enables radio
 * buttons to match, and launches a file or folder pick through one of them. setupRadioButtons asks
 * the package manager about each PICK_FILE action and returns a manager number adjusted from
 * AppSettings. The static mode, set by setMode, is read by launchPicker and buildIntent as the row
 * of the action and extra-key tables, where row 0 holds empty strings. launchPicker returns the
 * request code when an activity starts, or 0 when none handles the intent.
 */
package com.dorlanix.vfs.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.dorlanix.vfs.vfm22.R;

import java.io.File;

public final class FilePickerHelper {
   // Index 1 is the OpenIntents file manager, index 2 the ES file explorer.
   public static int setupRadioButtons(android.app.Activity activity, android.widget.RadioButton openIntentsButton, android.widget.RadioButton estrongsButton) {
      // Slot 0 means no external manager and is always marked present; slots 1 and 2 are filled by
      // the loop below.
      boolean[] installed = new boolean[3];
      installed[0] = true;

      for(int index = 1; index <= 2; ++index) {
         String action = null;
         switch(index) {
         case 1:
         case 2:
            action = pickActions[index];
            break;
         default:
            break;
         }

         boolean found;
         if(action != null) {
            Intent intent = new Intent(action);
            // Counts as installed when at least one activity resolves the action.
            found = activity.getPackageManager().queryIntentActivities(intent, 0).size() > 0;
         } else {
            found = false;
         }

         installed[index] = found;
      }

      if(openIntentsButton != null) {
         openIntentsButton.setText(labelWithInstalled(activity, R.string.dlg_film_open_fm_radio2, installed[1]));
      }

      if(estrongsButton != null) {
         estrongsButton.setText(labelWithInstalled(activity, R.string.dlg_film_open_fm_radio3, installed[2]));
      }

      int current = AppSettings.getInstance().getFileManager();
      boolean bothInstalled = installed[1] && installed[2];
      boolean anyInstalled = installed[1] || installed[2];

      int result;
      // Both present: a stored 0 becomes 1 and any other value is kept.
      if(bothInstalled) {
         result = current == 0 ? 1 : current;
      } else if(anyInstalled) {
         if(installed[1]) {
            // Only OpenIntents present: a stored 2 becomes 1, and the other button is disabled.
            result = current == 2 ? 1 : current;
            if(estrongsButton != null) {
               estrongsButton.setEnabled(false);
            }
         } else {
            // Only ES present: a stored 1 becomes 2.
            result = current == 1 ? 2 : current;
            if(openIntentsButton != null) {
               openIntentsButton.setEnabled(false);
            }
         }
      } else {
         // Neither present: a stored 1 or 2 falls back to 0, while other values such as 0 pass
         // through unchanged.
         result = current != 1 && current != 2 ? current : 0;
         if(openIntentsButton != null) {
            openIntentsButton.setEnabled(false);
         }

         if(estrongsButton != null) {
            estrongsButton.setEnabled(false);
         }
      }

      return result;
   }

   public static int openFilePicker(android.app.Activity activity, String path) {
      // Request code 1 selects the open-file action and strings in buildIntent.
      return launchPicker(activity, path, 1);
   }

   public static int openFolderPicker(android.app.Activity activity, String path) {
      return launchPicker(activity, path, 3);
   }

   private static int launchPicker(android.app.Activity activity, String path, int requestCode) {
      // The current mode serves both as the manager row for the action and for the extras.
      Intent intent = buildIntent(activity, mode, path, requestCode);

      int result;
      try {
         FileUtils.startActivityForResultWithTransition(activity, intent, requestCode);
         result = requestCode;
      } catch (ActivityNotFoundException e) {
         // The toast names the manager by mode, so mode 0 shows the first radio label.
         Toast.makeText(activity, String.format("No %s (or compatible) Installed.", activity.getString(new int[]{R.string.dlg_film_open_fm_radio1, R.string.dlg_film_open_fm_radio2, R.string.dlg_film_open_fm_radio3}[mode])), Toast.LENGTH_SHORT).show();
         result = 0;
      }

      return result;
   }

   public static Intent buildIntent(android.app.Activity activity, int manager, String path, int requestCode) {
      String action;
      int titleRes;
      int buttonRes;
      // Any unknown request code is treated like 1, open file; code 3 switches to the directory
      // actions.
      switch(requestCode) {
      case 1:
      default:
         action = pickActions[manager];
         titleRes = R.string.fm_title_open_file;
         buttonRes = R.string.fm_extra_open_file;
         break;
      case 2:
         action = pickActions[manager];
         titleRes = R.string.fm_title_save_file;
         buttonRes = R.string.fm_extra_save_file;
         break;
      case 3:
         // Directory actions come from dirActions.
         action = dirActions[manager];
         titleRes = R.string.fm_title_open_fold;
         buttonRes = R.string.fm_extra_open_fold;
      }

      String title = activity.getString(titleRes);
      String buttonText = activity.getString(buttonRes);
      Intent intent = new Intent(action);
      if(title != null && !FileUtils.isEmpty(title)) {
         // The title extra is skipped when the title string is empty.
         intent.putExtra(titleExtras[mode], title);
      }

      // buttonExtras is empty for rows 0 and 2, so only OpenIntents gets a button-text extra.
      if(buttonText != null && !FileUtils.isEmpty(buttonText) && !FileUtils.isEmpty(buttonExtras[mode])) {
         intent.putExtra(buttonExtras[mode], buttonText);
      }

      if(path == null) {
         // The null fallback is "/sdcard", not the value getDefaultPath returns.
         path = "/sdcard";
      }

      switch(mode) {
      case 1:
         File file = new File(path);
         intent.setData(Uri.fromFile(file));
         break;
      case 2:
         // The path is joined to the scheme as plain text; the missing break only falls into an
         // empty default. Mode 0 sets no data.
         intent.setData(Uri.parse("file://" + path));
      default:
         break;
      }

      return intent;
   }

   public static String getDefaultPath() {
      return defaultPath;
   }

   private static String labelWithInstalled(android.app.Activity activity, int labelRes, boolean installed) {
      // The label ends up shaped as "label (status)".
      StringBuilder builder = (new StringBuilder(String.valueOf(activity.getString(labelRes)))).append(" (");
      int statusRes;
      if(installed) {
         statusRes = R.string.installed_yes;
      } else {
         statusRes = R.string.installed_not;
      }

      return builder.append(activity.getString(statusRes)).append(")").toString();
   }

   /**
    * newMode should be 0, 1 or 2, since it indexes the three-entry tables in buildIntent and
    * launchPicker.
    */
   public static void setMode(int newMode) {
      mode = newMode;
   }

   private static int mode = 1;
   private static String defaultPath = "/sdcard/Data";
   /**
    * All four tables are indexed by manager number: 1 for OpenIntents and 2 for ES.
    */
   private static String[] pickActions = new String[]{"", "org.openintents.action.PICK_FILE", "com.estrongs.action.PICK_FILE"};
   private static String[] dirActions = new String[]{"", "org.openintents.action.PICK_DIRECTORY", "com.estrongs.action.PICK_DIRECTORY"};
   private static String[] titleExtras = new String[]{"", "org.openintents.extra.TITLE", "com.estrongs.intent.extra.BUTTON_TITLE"};
   private static String[] buttonExtras = new String[]{"", "org.openintents.extra.BUTTON_TEXT", ""};
}
