/*
 * Confirm handler for the folder list: closes dialog 100 and drops it, then copies the host's
 * selected folder into the text field and focuses it.
 */
package com.dorlanix.vfs.utils;

final class PasteTextDialogListener implements android.content.DialogInterface.OnClickListener {
   PasteTextDialogListener(com.dorlanix.vfs.utils.FolderPickerDialog host, android.app.Activity activity, android.widget.EditText editText) {
      this.host = host;
      this.activity = activity;
      this.editText = editText;
   }

   @Override
   public final void onClick(android.content.DialogInterface dialog, int which) {
      dialog.cancel();
      this.activity.removeDialog(100);
      // selectedIndex is written by SelectionDialogListener when a row is tapped.
      String folder = (String)this.host.folders.get(this.host.selectedIndex);
      this.editText.setText(folder);
      this.editText.requestFocus();
   }

   private final android.widget.EditText editText;
   private com.dorlanix.vfs.utils.FolderPickerDialog host;
   private final android.app.Activity activity;
}
