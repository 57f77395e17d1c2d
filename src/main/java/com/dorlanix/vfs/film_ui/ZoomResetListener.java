/*
 * Reset button of the zoom dialog: puts the text back to "100" and the bar to
 * parseZoomPercent("100"), leaving the check box as it is.
 */
package com.dorlanix.vfs.film_ui;

import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.dorlanix.vfs.utils.ViewUtils;

final class ZoomResetListener implements View.OnClickListener {
    private final EditText text;
    private final SeekBar bar;

    ZoomResetListener(EditText text, SeekBar bar) {
        this.text = text;
        this.bar = bar;
    }

    @Override
    public final void onClick(View view) {
        if (FilmMenuHelper.zoomDialogOpen) {
            // The flag is cleared so that ZoomSeekListener does not react to the bar move and
            // uncheck the box.
            FilmMenuHelper.zoomDialogOpen = false;
            String st100 = Integer.toString(100, 10);
            this.text.setText(st100);
            this.bar.setProgress(ViewUtils.parseZoomPercent(st100));
            FilmMenuHelper.zoomDialogOpen = true;
        }
    }
}
