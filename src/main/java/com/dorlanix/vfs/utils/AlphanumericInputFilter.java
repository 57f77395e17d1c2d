package com.dorlanix.vfs.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter on EditText views that allows only characters
 * that are alphanumeric (isLetterOrDigit), and whitespace (isWhitespace).
 */
final class AlphanumericInputFilter implements InputFilter {
    @Override
    public final CharSequence filter(CharSequence source, int start,
            int end, Spanned dest, int dstart, int dend) {
        int i;
        /*
         * Reject the input if any character is neither
         * alphanumeric nor whitespace.
         */
        for (i = start; i < end; i++) {
            char ch = source.charAt(i);
            if (Character.isLetterOrDigit(ch) == false &&
                Character.isWhitespace(ch) == false) {
                // Returning an empty string drops the whole inserted text. For example, pasting
                // "ab-c" inserts nothing.
                return "";
            }
        }
        // Null accepts the input as typed.
        return null;
    }
}
