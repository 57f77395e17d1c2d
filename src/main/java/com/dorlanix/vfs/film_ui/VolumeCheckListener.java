/*
 * Keeps the volume dialog's text field and seek bar in step with its check box: checking empties
 * the field and zeroes the bar, and unchecking restores 80.
 */
package com.dorlanix.vfs.film_ui;

import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;

import com.dorlanix.vfs.utils.ViewUtils;

final class VolumeCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final EditText text;
    private final SeekBar bar;

    VolumeCheckListener(EditText text, SeekBar bar) {
        this.text = text;
        this.bar = bar;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The flag keeps the linked controls from re-triggering each other.
        if (FilmMenuHelper.volumeDialogOpen) {
            FilmMenuHelper.volumeDialogOpen = false;
            // With the flag cleared, the setText calls here do not make VolumeTextWatcher uncheck
            // the box again.
            if (isChecked) {
                this.text.setText("");
                this.bar.setProgress(0);
            } else {
                // Unchecking gives the text "80" and sets the bar to parsePercent("80").
                String st80 = Integer.toString(80, 10);
                this.text.setText(st80);
                this.bar.setProgress(ViewUtils.parsePercent(st80));
            }
            FilmMenuHelper.volumeDialogOpen = true;
        }
    }
}
