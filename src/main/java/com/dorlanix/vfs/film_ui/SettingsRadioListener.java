/*
 * Radio button handler that maps modeRadio1, 2 and 3 to file manager modes 0, 1 and 2, then checks
 * the clicked button again, whichever one it was.
 */
package com.dorlanix.vfs.film_ui;

import android.view.View;
import android.widget.RadioButton;

final class SettingsRadioListener implements RadioButton.OnClickListener {
    SettingsRadioListener(ASettings s) {
        settings = s;
    }

    private ASettings settings;

    @Override
    public final void onClick(View v) {
        RadioButton radioButton = (RadioButton) v;
        if (radioButton == settings.modeRadio1) {
            settings.setFileManagerMode(0);
        } else if (radioButton == settings.modeRadio2) {
            settings.setFileManagerMode(1);
        } else if (radioButton == settings.modeRadio3) {
            settings.setFileManagerMode(2);
        }
        radioButton.setChecked(true);
    }
}
