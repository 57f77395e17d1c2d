/*
 * Click handler that cancels its dialog and then has the activity drop managed dialog 100, so a
 * later showing of that dialog is built afresh.
 */
package com.dorlanix.vfs.utils;

final class CancelDialogListener implements android.content.DialogInterface.OnClickListener {
   CancelDialogListener(com.dorlanix.vfs.utils.FolderPickerDialog host, android.app.Activity activity) {
      this.host = host;
      this.activity = activity;
   }

   @Override
   public final void onClick(android.content.DialogInterface dialog, int which) {
      dialog.cancel();
      this.activity.removeDialog(100);
   }

   private com.dorlanix.vfs.utils.FolderPickerDialog host;
   private final android.app.Activity activity;
}
