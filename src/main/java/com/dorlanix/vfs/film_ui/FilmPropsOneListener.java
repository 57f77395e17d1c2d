/*
 * Click handler that stores 1 in the properties screen's targetIndex before starting voice input
 * from its activity.
 */
package com.dorlanix.vfs.film_ui;

import android.view.View;

final class FilmPropsOneListener implements View.OnClickListener {
    FilmPropsOneListener(AFilmProps p) {
        props = p;
    }

    private AFilmProps props;

    @Override
    public final void onClick(View v) {
        props.targetIndex = 1;
        VoiceSearchHelper.startVoiceInput(props.activity);
    }
}
