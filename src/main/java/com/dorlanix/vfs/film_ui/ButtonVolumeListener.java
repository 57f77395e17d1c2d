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
    private final int value;

    ButtonVolumeListener(int value, EditText text, SeekBar bar, CheckBox box) {
        this.value = value;
        this.text = text;
        this.bar = bar;
        this.box = box;
    }

    @Override
    public final void onClick(View view) {
        if (FilmMenuHelper.volumeDialogOpen) {
            FilmMenuHelper.volumeDialogOpen = false;
            // The preset fills the text, and the bar is set from that same string so both agree.
            // The box is then unchecked.
            String st80 = Integer.toString(this.value, 10);
            this.text.setText(st80);
            this.bar.setProgress(ViewUtils.parsePercent(st80));
            this.box.setChecked(false);
            FilmMenuHelper.volumeDialogOpen = true;
        }
    }
}
