package com.dorlanix.vfs.film_ui;

import android.view.View;

/**
 * Every click posts the action id fixed at construction, always with 0 and the same tag.
 */
final class ActionClickListener implements View.OnClickListener {
    private final int actionId;

    ActionClickListener(SearchResultsAdapter parent, int actionId) {
        host = parent;
        this.actionId = actionId;
    }

    private SearchResultsAdapter host;

    @Override
    public final void onClick(View view) {
        host.search.returnResult(actionId, 0, "post_act_zero");
    }
}
