/*
 * Click handler that stores 3 in the properties screen's targetIndex before starting voice input
 * from its activity.
 */
package com.dorlanix.vfs.film_ui;

import android.view.View;

final class FilmPropsThreeListener implements View.OnClickListener {
    FilmPropsThreeListener(AFilmProps p) {
        props = p;
    }

    private AFilmProps props;

    @Override
    public final void onClick(View v) {
        props.targetIndex = 3;
        VoiceSearchHelper.startVoiceInput(props.activity);
    }
}
