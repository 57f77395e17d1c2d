/*
 * Click handler that holds one search result's group, child and clip positions and passes the edit
 * action back to the search screen held by the SearchResultsAdapter.
 */
package com.dorlanix.vfs.film_ui;

import android.view.View;

final class PostActionEditListener implements View.OnClickListener
{
	private final int groupPosition;
	private final int childPosition;
	private final int clipIndex;
	private SearchResultsAdapter owner;

	PostActionEditListener(SearchResultsAdapter adapter, int groupPosition, int childPosition, int clipIndex)
	{
		owner = adapter;
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
		this.clipIndex = clipIndex;
	}

	public final void onClick(View view)
	{
		// Sends groupPosition and clipIndex with the edit action key.
		owner.search.returnResult(groupPosition, clipIndex, "post_act_edit");
	}
}
