package com.dorlanix.vfs.utils;

/**
 * Names of intent extras, either fully qualified or plain.
 */
public final class IntentExtras {
    /**
     * 'film_path' extra name.
     * */
    public static String getFilmPathKey(boolean isFullPath) {
        // Full keys add the "com.dorlanix.vfm.intent.extra." prefix. Sender and receiver must
        // use the same form, since the two names differ.
        return isFullPath ? "com.dorlanix.vfm.intent.extra.film_path" : "film_path";
    }

    /**
     * 'start_clip_index' extra name.
     * */
    public static String getStartClipIndexKey(boolean isFullPath) {
        return isFullPath ? "com.dorlanix.vfm.intent.extra.start_clip_index" : "start_clip_index";
    }

    /**
     * 'final_clip_index' extra name.
     * */
    public static String getFinalClipIndexKey(boolean isFullPath) {
        return isFullPath ? "com.dorlanix.vfm.intent.extra.final_clip_index" : "final_clip_index";
    }

    /**
     * 'exit_on_film_over' extra name.
     * */
    public static String getExitOnFilmOverKey(boolean isFullPath) {
        return isFullPath ? "com.dorlanix.vfm.intent.extra.exit_on_film_over" : "exit_on_film_over";
    }
}
