/*
 * Returns the search match at its group position with clip index 0 and the "post_act_play" action,
 * which also finishes the search screen.
 */
package com.dorlanix.vfs.film_ui;

import android.view.View;

final class PlayClickListener implements View.OnClickListener {

	final private int position;
	private SearchResultsAdapter adapter;

	PlayClickListener(SearchResultsAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {

		adapter.search.returnResult(position, 0, "post_act_play");
	}
}
