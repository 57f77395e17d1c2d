/*
 * When the zoom dialog appears, calls ViewUtils.toggleSoftKeyboard with the activity, the text
 * field this listener was built with, and false.
 */
package com.dorlanix.vfs.film_ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import com.dorlanix.vfs.utils.ViewUtils;

final class ZoomShowListener implements DialogInterface.OnShowListener {
    private final Activity activity;
    private final EditText text;

    ZoomShowListener(Activity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        ViewUtils.toggleSoftKeyboard(this.activity, this.text, false);
    }
}
