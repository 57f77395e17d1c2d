/*
 * Stores the tapped row position in the host's selectedIndex, which PasteTextDialogListener later
 * reads; the dialog stays open.
 */
package com.dorlanix.vfs.utils;

final class SelectionDialogListener implements android.content.DialogInterface.OnClickListener {
   SelectionDialogListener(com.dorlanix.vfs.utils.FolderPickerDialog host) {
      this.host = host;
   }

   @Override
   public final void onClick(android.content.DialogInterface dialog, int which) {
      this.host.selectedIndex = which;
   }

   private com.dorlanix.vfs.utils.FolderPickerDialog host;
}
