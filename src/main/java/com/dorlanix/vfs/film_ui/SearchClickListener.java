/*
 * Click handler that starts voice input from the search screen's activity, whichever view was
 * clicked.
 */
package com.dorlanix.vfs.film_ui;

import android.view.View;

final class SearchClickListener implements View.OnClickListener {
    SearchClickListener(ASearch s) {
        search = s;
    }

    private ASearch search;

    @Override
    public final void onClick(View v) {
        VoiceSearchHelper.startVoiceInput(search.activity);
    }
}
