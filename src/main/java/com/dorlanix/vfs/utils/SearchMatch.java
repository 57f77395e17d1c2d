package com.dorlanix.vfs.utils;

import android.content.Context;

import com.dorlanix.vfs.vfm22.R;

/**
 * A keyword match in a film file: its base name, a film attribute,
 * or the path or an attribute of one of its clips.
 */
public final class SearchMatch {
    /* matched text. */
    private String text;
    /* has meaning for matched clip items. */
    private String extra;
    /* kind of match: see describe() for values. */
    private int type = -1;
    /* index in array of clips, or -1. */
    private int index = -1;
    /**
     * Create a SearchMatch instance.
     */
    public SearchMatch() {
        // Type -1 falls to the default branch of describe(), which gives only ": ''".
        this.text = "";
        this.type = -1;
        this.index = -1;
    }

    /**
     * Create a SearchMatch instance.
     * @param text String : The matched text.
     * @param type int    : Kind of match.
     */
    public SearchMatch(String text, int type) {
        this.text = text;
        this.type = type;
        // Index -1 means no clip. extra stays null with this constructor and the one above.
        this.index = -1;
    }

    /**
     * Create a SearchMatch instance.
     * @param text         String : The matched text.
     * @param type         int    : Kind of match.
     * @param articleIndex int    : Index of the clip.
     * @param extra        String : File of the clip.
     */
    public SearchMatch(String text, int type, int articleIndex, String extra) {
        this.text = text;
        this.type = type;
        this.index = articleIndex;
        this.extra = extra;
    }

    /**
     * Get the clip index.
     * 
     * @return The clip index.
     */
    public final int getIndex() {
        return this.index;
    }

    /**
     * Describe a match.
     */
    public final String describe(Context context) {
        String matchItemText = "";
        // Types 4 to 6 keep this clip label and add the 1-based clip number and a field label.
        int articleText = R.string.clip;
        int articleName = 0;
        switch (this.type) {
            case 0 :
                /*
                 *  File base name.
                 */
                articleText = R.string.path;
                break;
            case 1 :
                /*
                 *  Film name
                 */
                articleText = R.string.film_name;
                break;
            case 2 :
                /*
                 *  Film description
                 */
                articleText = R.string.film_desc;
                break;
            case 3 :
                /*
                 *  Film author
                 */
                articleText = R.string.film_auth;
                break;
            case 4 :
                /*
                 *  Clip pathname
                 */
                articleName = R.string.path;
                break;
            case 5 :
                /*
                 *  Clip name
                 */
                articleName = R.string.name;
                break;
            case 6 :
                /*
                 *  Clip description
                 */
                articleName = R.string.desc;
                break;
            default :
                // An unknown type gets no label, only ": 'text'".
                articleText = 0;
                break;
        }
        if (articleText > 0) {
            matchItemText += context.getString(articleText);
        }
        if (articleName > 0) {
            // For example, type 5 with index 2 gives "<clip> 3 <name>: 'text'".
            matchItemText += " " + (this.index + 1) + " " + context.getString(articleName);
        }
        matchItemText += ": '" + this.text + "'";
        return matchItemText;
    }

    /**
     * Get the extraText.
     * @return The extraText.
     */
    public final String getExtra() {
        return extra;
    }
}
