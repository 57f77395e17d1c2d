/*
 * Follows edits to the volume text: after each change the seek bar gets the parsed percent and the
 * check box is cleared, while the two other callbacks do nothing.
 */
package com.dorlanix.vfs.film_ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.dorlanix.vfs.utils.ViewUtils;

final class VolumeTextWatcher implements TextWatcher {
    private final SeekBar bar;
    private final CheckBox box;

    VolumeTextWatcher(SeekBar bar, CheckBox box) {
        this.bar = bar;
        this.box = box;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (FilmMenuHelper.volumeDialogOpen) {
            // The flag is cleared so that unchecking the box does not run VolumeCheckListener,
            // which would overwrite the typed text with 80.
            FilmMenuHelper.volumeDialogOpen = false;
            this.bar.setProgress(ViewUtils.parsePercent(s.toString()));
            this.box.setChecked(false);
            FilmMenuHelper.volumeDialogOpen = true;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
