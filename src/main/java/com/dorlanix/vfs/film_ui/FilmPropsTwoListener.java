/*
 * Click handler that stores 2 in the properties screen's targetIndex before starting voice input
 * from its activity.
 */
package com.dorlanix.vfs.film_ui;

import android.view.View;

final class FilmPropsTwoListener implements View.OnClickListener {
    FilmPropsTwoListener(AFilmProps p) {
        props = p;
    }

    private AFilmProps props;

    @Override
    public final void onClick(View v) {
        props.targetIndex = 2;
        VoiceSearchHelper.startVoiceInput(props.activity);
    }
}
