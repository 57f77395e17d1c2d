package com.dorlanix.vfs.film_ui;

import android.view.View;
import android.widget.RadioButton;

final class SettingsModeRadioListener implements RadioButton.OnClickListener {
    SettingsModeRadioListener(ASettings s) {
        settings = s;
    }

    private ASettings settings;

    @Override
    public final void onClick(View v) {
        RadioButton radioButton = (RadioButton) v;
        // autoFitRadio1 and 2 map to auto-fit mode 0 and 1, and the clicked button is checked
        // again afterwards.
        if (radioButton == settings.autoFitRadio1) {
            settings.setAutoFitMode(0);
        } else if (radioButton == settings.autoFitRadio2) {
            settings.setAutoFitMode(1);
        }
        radioButton.setChecked(true);
    }
}
