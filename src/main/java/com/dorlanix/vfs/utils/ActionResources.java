/*
 * Translates integer action codes into drawable IDs for menu and track icons, and into localized
 * undo or track texts. Each lookup is its own switch with a fallback for unknown codes: the icon
 * methods fall back to icon_empty and the text methods to an empty string, so callers never get a
 * zero resource ID back from this class. The class also keeps one static MenuController slot,
 * written by setProvider and read by getProvider, which every caller in the process shares.
 */
package com.dorlanix.vfs.utils;

import android.content.Context;

import com.dorlanix.vfs.vfm22.R;

/**
 * Maps each action code to the resource ID of a tool icon and of
 * the text describing the action undone.
 * */
public final class ActionResources {

    /**
     * Static, so a provider set once is seen by all callers until it is replaced; getProvider
     * returns null until setProvider has run.
     */
    private static MenuController provider = null;

    public static void setProvider(MenuController menuProvider) {
        provider = menuProvider;
    }

    public static MenuController getProvider() {
        return provider;
    }

    /**
     * Codes 0 to 7 and 99 have icons, with code 0 taking the platform's play icon and the rest
     * taking app drawables; any other code, such as 8 or -1, returns icon_empty.
     */
    public static int getMenuIcon(int operation) {
        int result = R.drawable.icon_empty;
        switch (operation) {
            case 0 :
                result = android.R.drawable.ic_media_play;
                break;
            case 1 :
                result = R.drawable.ic_menu_edit;
                break;
            case 2 :
                result = R.drawable.ic_menu_add;
                break;
            case 3 :
                result = R.drawable.ic_menu_clone;
                break;
            case 4 :
                result = R.drawable.ic_menu_delete;
                break;
            case 5 :
                result = R.drawable.ic_menu_move_up;
                break;
            case 6 :
                result = R.drawable.ic_menu_move_dn;
                break;
            case 7 :
                result = R.drawable.icon_shuffle;
                break;
            case 99 :
                result = R.drawable.icon_undo;
                break;
            default :
                break;
        }
        return result;
    }

    /**
     * Uses the same codes as getMenuIcon but with track_ drawables, except that 99 reuses the same
     * undo icon; unknown codes return icon_empty.
     */
    public static int getTrackIcon(int operation) {
        int result = R.drawable.icon_empty;
        switch (operation) {
            case 0 :
                result = R.drawable.track_folder;
                break;
            case 1 :
                result = R.drawable.track_mstore;
                break;
            case 2 :
                result = R.drawable.track_create;
                break;
            case 3 :
                result = R.drawable.track_clone;
                break;
            case 4 :
                result = R.drawable.track_delete;
                break;
            case 5 :
                result = R.drawable.track_move_up;
                break;
            case 6 :
                result = R.drawable.track_move_dn;
                break;
            case 7 :
                result = R.drawable.track_volume;
                break;
            case 99 :
                result = R.drawable.icon_undo;
                break;
            default :
                break;
        }
        return result;
    }

    /**
     * Covers codes 1 to 7 and 21 to 24; codes 0 and 99, which have icons, have no text here.
     * Resource ID 0 serves as the not-found marker, since generated resource IDs are never zero.
     */
    public static String getUndoText(Context context, int operation) {
        int resourceID = 0;
        switch (operation) {
            case 1 :
                resourceID = R.string.undo_clip_edit;
                break;
            case 2 :
                resourceID = R.string.undo_clip_new;
                break;
            case 3 :
                resourceID = R.string.undo_clip_clone;
                break;
            case 4 :
                resourceID = R.string.undo_clip_delete;
                break;
            case 5 :
                resourceID = R.string.undo_move_up;
                break;
            case 6 :
                resourceID = R.string.undo_move_dn;
                break;
            case 7 :
                resourceID = R.string.undo_shuffle;
                break;
            case 21 :
                resourceID = R.string.undo_move_drag;
                break;
            case 22 :
                resourceID = R.string.undo_add_video;
                break;
            case 23 :
                resourceID = R.string.undo_slideshow;
                break;
            case 24 :
                resourceID = R.string.undo_bg_track;
                break;
            default :
                break;
        }
        // Example: operation 22 yields the undo_add_video text, while operation 8 leaves
        // resourceID at 0 and returns an empty string without calling the context.
        return resourceID == 0 ? "" : context.getString(resourceID);
    }

    /**
     * Codes 0 to 7 map to track texts; any other code returns an empty string.
     */
    public static String getTrackText(Context context, int operation) {
        int resourceID = 0;
        switch (operation) {
            case 0 :
                resourceID = R.string.undo_track_browse;
                break;
            case 1 :
                resourceID = R.string.undo_track_mstore;
                break;
            case 2 :
                resourceID = R.string.undo_track_create;
                break;
            case 3 :
                resourceID = R.string.undo_track_clone;
                break;
            case 4 :
                resourceID = R.string.undo_track_delete;
                break;
            case 5 :
                resourceID = R.string.undo_track_moveup;
                break;
            case 6 :
                resourceID = R.string.undo_track_movedn;
                break;
            case 7 :
                resourceID = R.string.undo_track_volume;
                break;
            default :
                break;
        }
        return resourceID == 0 ? "" : context.getString(resourceID);
    }
}
