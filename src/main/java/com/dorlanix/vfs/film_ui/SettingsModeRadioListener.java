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
        // sortRadio0 and sortRadio1 map to sort order 0 and 1, and the clicked button is checked
        // again afterwards.
        if (radioButton == settings.sortRadio0) {
            settings.setSortOrder(0);
        } else if (radioButton == settings.sortRadio1) {
            settings.setSortOrder(1);
        }
        radioButton.setChecked(true);
    }
}
