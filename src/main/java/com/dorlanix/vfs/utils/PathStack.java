/*
 * Holds EditAction objects as a last-in, first-out stack on an ArrayList whose end is the top.
 * push, pop and peek work on that end. The two text getters turn the top action's kind into
 * display text through ActionResources. peek and both getters return null when the stack is empty.
 */
package com.dorlanix.vfs.utils;

import android.content.Context;

import java.util.ArrayList;

public final class PathStack {
	private ArrayList items;

	public PathStack() {
		items = new ArrayList<EditAction>();
	}

	public final String getTopDescription(Context context) {
		String result = null;
		int count = items.size();
		if (count > 0) {
			EditAction top = (EditAction) items.get(count - 1);
			result = ActionResources.getTrackText(context, top.kind);
		}
		return result;
	}

	public final String getTopLabel(Context context) {
		String result = null;
		int count = items.size();
		if (count > 0) {
			EditAction top = (EditAction) items.get(count - 1);
			result = ActionResources.getUndoText(context, top.kind);
		}
		return result;
	}

	/**
	 * Popping an empty stack does nothing and returns null.
	 */
	public final EditAction pop() {
		int count = items.size();
		if (count > 0)
			return (EditAction) items.remove(count - 1);
		return null;
	}

	public final EditAction peek() {
		EditAction result = null;
		int count = items.size();
		if (count > 0)
			result = (EditAction) items.get(count - 1);
		return result;
	}

	public final void clear() {
		items.clear();
	}

	public final boolean isEmpty() {
		return items.size() == 0;
	}

	public final void push(EditAction action) {
		items.add(action);
	}
}
