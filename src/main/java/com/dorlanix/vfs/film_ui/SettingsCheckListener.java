/*
 * Checkbox handler for the settings screen that maps each known checkbox to its setter on the
 * screen's settings object, matching in a fixed chain; a box not in the chain changes nothing. The
 * animated-GIF box also shows a warning dialog when turned on below Honeycomb, before the setting
 * is stored.
 */
package com.dorlanix.vfs.film_ui;

import android.app.AlertDialog;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dorlanix.vfs.vfm22.R;

final class SettingsCheckListener implements CompoundButton.OnCheckedChangeListener {
    SettingsCheckListener(ASettings s) {
        settings = s;
    }

    private ASettings settings;

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Matching is by identity, so each branch depends on the screen's field holding the very
        // view that fired.
        if (settings.openFileCheck == buttonView) {
            settings.settings.setOpenLastFilmOnStartup(isChecked);
        } else if (settings.lastViewCheck == buttonView) {
            settings.settings.setOpenLastViewOnStartup(isChecked);
        } else if (settings.autoSaveModifiedCheck == buttonView) {
            settings.settings.setAutoSaveModified(isChecked);
        } else if (settings.autoSaveNewCheck == buttonView) {
            settings.settings.setAutoSaveNew(isChecked);
        } else if (settings.statusLineCheck == buttonView) {
            settings.settings.setStatusLineInPlayer(isChecked);
        } else if (settings.clipVolumeCheck == buttonView) {
            settings.settings.setClipVolumeControl(isChecked);
        } else if (settings.mediaControlCheck == buttonView) {
            settings.settings.setShowMediaController(isChecked);
        } else if (settings.filmNonStopCheck == buttonView) {
            settings.settings.setFilmNonStopMode(isChecked);
        } else if (settings.fullScreenCheck == buttonView) {
            settings.settings.setFullScreenMode(isChecked);
        } else if (settings.animatedGifsCheck == buttonView) {
            // The warning shows only when enabling on platforms older than Honeycomb; the setting
            // is stored either way, so the dialog informs without blocking.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && isChecked) {
                showAnimatedGifWarning();
            }
            settings.settings.setSupportAnimatedGifs(isChecked);
        }
    }

    /**
     * Builds an alert titled with the checkbox's own label, with the warning text as message and a
     * centered link view holding the HTML reference text, closed by its OK button.
     */
    private void showAnimatedGifWarning() {
        ASettings s = settings;
        String warningText = s.getString(R.string.warning_animated_gifs_txt);
        String referenceText = s.getString(R.string.warning_animated_gifs_ref);

        TextView linkView = new TextView(s);
        // LinkMovementMethod lets links in the HTML reference text respond to taps.
        linkView.setMovementMethod(LinkMovementMethod.getInstance());
        linkView.setTextSize(TypedValue.COMPLEX_UNIT_PT, 10.0f);
        linkView.setGravity(Gravity.CENTER_HORIZONTAL);
        Spanned formattedLink = Html.fromHtml(referenceText);
        linkView.setText(formattedLink);
        linkView.setFocusable(true);

        CharSequence checkboxLabel = s.animatedGifsCheck.getText();
        AlertDialog.Builder builder = new AlertDialog.Builder(s);
        builder.setTitle(checkboxLabel.toString())
                .setMessage(warningText)
                .setIcon(R.drawable.ic_menu_info_details)
                .setPositiveButton(android.R.string.ok, new DialogDismissListener(s))
                .setView(linkView)
                .create()
                .show();
    }
}
