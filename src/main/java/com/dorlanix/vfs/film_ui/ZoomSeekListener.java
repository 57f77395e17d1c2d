/*
 * Follows the zoom seek bar: each progress change, whether from the user or not, writes the
 * matching zoom into the text field and clears the check box.
 */
package com.dorlanix.vfs.film_ui;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

final class ZoomSeekListener implements SeekBar.OnSeekBarChangeListener {
    private final EditText text;
    private final CheckBox checkBox;

    ZoomSeekListener(EditText text, CheckBox checkBox) {
        this.text = text;
        this.checkBox = checkBox;
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (FilmMenuHelper.zoomDialogOpen) {
            // The flag is cleared so that unchecking the box does not let ZoomCheckListener
            // overwrite the text with 100.
            FilmMenuHelper.zoomDialogOpen = false;
            // Maps progress 0..100 onto 50..200.
            this.text.setText(Integer.toString((int) (progress * 150.0f / 100.0f + 50.0f), 10));
            this.checkBox.setChecked(false);
            FilmMenuHelper.zoomDialogOpen = true;
        }
    }
}
