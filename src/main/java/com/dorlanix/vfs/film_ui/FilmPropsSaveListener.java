/*
 * Save handler for the film-properties screen: copies the name, description and author edit fields
 * into FilmManager attributes 0, 1 and 2 in that order, then finishes the screen.
 */
package com.dorlanix.vfs.film_ui;

import android.view.View;

import com.dorlanix.vfs.utils.FilmManager;

final class FilmPropsSaveListener implements View.OnClickListener {
    FilmPropsSaveListener(AFilmProps p) {
        props = p;
    }

    private AFilmProps props;

    @Override
    public final void onClick(View v) {
        FilmManager.instance.setAttribute(0, props.editName.getText().toString());
        FilmManager.instance.setAttribute(1, props.editDesc.getText().toString());
        FilmManager.instance.setAttribute(2, props.editAuth.getText().toString());
        props.finish();
    }
}
