/*
 * Dialog button that closes the film through FilmMenuHelper.closeFilm with true;
 * UnlicensedQuitListener makes the same call with false, and that flag is the only difference
 * between the two.
 */
package com.dorlanix.vfs.film_ui;

import android.app.Activity;
import android.content.DialogInterface;

import com.dorlanix.vfs.utils.PlaybackControl;

final class UnlicensedMarketListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final PlaybackControl control;

    UnlicensedMarketListener(Activity activity, PlaybackControl control) {
        this.activity = activity;
        this.control = control;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        FilmMenuHelper.closeFilm(this.activity, this.control, true);
    }
}
