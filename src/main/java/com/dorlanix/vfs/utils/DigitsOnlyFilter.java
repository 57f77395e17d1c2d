/*
 * Input filter that rejects an entire insertion if any character in it is not a digit.
 */
package com.dorlanix.vfs.utils;

import android.text.InputFilter;
import android.text.Spanned;

final class DigitsOnlyFilter implements InputFilter {
    @Override
    public final CharSequence filter(CharSequence source, int start,
            int end, Spanned dest, int dstart, int dend) {
        int i;
        /*
         * Reject the input if any character is not a digit.
         */
        for (i = start; i < end; i++) {
            if (!Character.isDigit(source.charAt(i))) {
                // An empty string drops the whole insert; null keeps it unchanged.
                return "";
            }
        }
        return null;
    }
}
