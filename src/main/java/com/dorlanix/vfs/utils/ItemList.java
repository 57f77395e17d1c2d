package com.dorlanix.vfs.utils;

import android.content.Context;

import java.util.ArrayList;

/**
 * List of labels loaded from a string array resource, each with its index.
 * */
public final class ItemList {
    public final ArrayList<IndexedLabel> items = new ArrayList<IndexedLabel>();

    /**
     * Default constructor.
     */
    public ItemList() {
    }

    /**
     * Extended constructor.
     */
    public ItemList(Context context, int resourceId) {
        String[] entryNames = context.getResources().getStringArray(resourceId);
        for (int index = 0; index < entryNames.length; index++) {
            // Each label keeps its array position, starting at 0, as its index.
            items.add(new IndexedLabel(index, entryNames[index]));
        }
    }
}
