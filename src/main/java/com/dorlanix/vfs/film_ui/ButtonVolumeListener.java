/*
 * Preset button in the volume dialog: a click writes its fixed percent into the text field, moves
 * the seek bar to the matching position and clears the check box.
 */
package com.dorlanix.vfs.film_ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import com.dorlanix.vfs.utils.ViewUtils;

final class ButtonVolumeListener implements View.OnClickListener {
    private final EditText text;
    private final SeekBar bar;
    private final CheckBox box;
    private final int percent;

    ButtonVolumeListener(int percent, EditText text, SeekBar bar, CheckBox box) {
        this.percent = percent;
        this.text = text;
        this.bar = bar;
        this.box = box;
    }

    @Override
    public final void onClick(View view) {
        // The shared flag is cleared during the updates so VolumeTextWatcher and
        // VolumeCheckListener skip their own syncing; for percent 50 the field reads "50" and the
        // bar gets parsePercent("50").
        if (FilmMenuHelper.volumeDialogOpen) {
            FilmMenuHelper.volumeDialogOpen = false;
            String percentText = Integer.toString(this.percent, 10);
            this.text.setText(percentText);
            this.bar.setProgress(ViewUtils.parsePercent(percentText));
            this.box.setChecked(false);
            FilmMenuHelper.volumeDialogOpen = true;
        }
    }
}
