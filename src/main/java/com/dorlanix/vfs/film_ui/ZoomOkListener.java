/*
 * OK button of the zoom dialog: closes it and stores the result in the ValueHolder, -1 when the
 * check box is ticked, otherwise the number in the text field.
 */
package com.dorlanix.vfs.film_ui;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dorlanix.vfs.utils.ValueHolder;
import com.dorlanix.vfs.utils.ViewUtils;

final class ZoomOkListener implements DialogInterface.OnClickListener {
    private final CheckBox box;
    private final ValueHolder holder;
    private final EditText text;

    ZoomOkListener(CheckBox box, ValueHolder holder, EditText text) {
        this.box = box;
        this.holder = holder;
        this.text = text;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        if (this.box.isChecked()) {
            this.holder.setZoom(-1);
        } else {
            // The field is read as an int, with 0 passed as the fallback value.
            this.holder.setZoom(ViewUtils.parseIntOr(this.text.getText().toString(), 0));
        }
    }
}
