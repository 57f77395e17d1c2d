/*
 * Cancel button of the zoom dialog; it only closes the dialog and writes no zoom value.
 */
package com.dorlanix.vfs.film_ui;

import android.content.DialogInterface;

final class ZoomCancelListener implements DialogInterface.OnClickListener {
    ZoomCancelListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
