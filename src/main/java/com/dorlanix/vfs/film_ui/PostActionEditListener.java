package com.dorlanix.vfs.film_ui;

import android.view.View;

final class PostActionEditListener implements View.OnClickListener
{
	private final int clipIndex;
	private final int unusedIndex;
	private final int clipId;
	private SearchResultsAdapter owner;

	PostActionEditListener(SearchResultsAdapter searchresultsadapter, int i, int j, int k)
	{
		owner = searchresultsadapter;
		clipIndex = i;
		unusedIndex = j;
		clipId = k;
	}

	public final void onClick(View view)
	{
		// Sends clipIndex and clipId with the edit action key.
		owner.search.returnResult(clipIndex, clipId, "post_act_edit");
	}
}
