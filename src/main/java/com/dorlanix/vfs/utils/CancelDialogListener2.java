/*
 * Click listener that cancels its dialog, whichever button or item index was pressed.
 */
package com.dorlanix.vfs.utils;

import android.content.DialogInterface;

final class CancelDialogListener2 implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        paramDialogInterface.cancel();
    }
}
