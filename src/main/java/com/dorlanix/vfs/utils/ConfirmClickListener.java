package com.dorlanix.vfs.utils;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    private ProgressHelper owner;

    ConfirmClickListener(ProgressHelper owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // cancelled becomes true only after dismiss returns. If dismiss throws, cancelled is left
        // unchanged.
        owner.dismiss();
        owner.cancelled = true;
    }
}
