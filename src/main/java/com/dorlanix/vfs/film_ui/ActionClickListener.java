package com.dorlanix.vfs.film_ui;

import android.view.View;

/**
 * Every click posts the group position fixed at construction, always with 0 and the same tag.
 */
final class ActionClickListener implements View.OnClickListener {
    private final int position;

    ActionClickListener(SearchResultsAdapter parent, int position) {
        host = parent;
        this.position = position;
    }

    private SearchResultsAdapter host;

    @Override
    public final void onClick(View view) {
        host.search.returnResult(position, 0, "post_act_zero");
    }
}
