/*
 * Keeps the zoom dialog's text field and seek bar in step with its check box: checking empties the
 * field and sets the bar to 0, and unchecking restores 100.
 */
package com.dorlanix.vfs.film_ui;

import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;

import com.dorlanix.vfs.utils.ViewUtils;

final class ZoomCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final EditText text;
    private final SeekBar bar;

    ZoomCheckListener(EditText text, SeekBar bar) {
        this.text = text;
        this.bar = bar;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The flag keeps the linked controls from re-triggering each other.
        if (FilmMenuHelper.zoomDialogOpen) {
            FilmMenuHelper.zoomDialogOpen = false;
            // The cleared flag stops ZoomSeekListener from rewriting the text and unchecking the
            // box when the bar moves here.
            if (isChecked) {
                this.text.setText("");
                this.bar.setProgress(0);
            } else {
                // Unchecking writes "100" and moves the bar to parseZoomPercent("100"), the same
                // state ZoomResetListener sets.
                String st = Integer.toString(100, 10);
                this.text.setText(st);
                this.bar.setProgress(ViewUtils.parseZoomPercent(st));
            }
            FilmMenuHelper.zoomDialogOpen = true;
        }
    }
}
