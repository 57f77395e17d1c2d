/*
 * Orders objects cast to String, ascending by compareTo when order is 0 and descending for any
 * other value. Example: 'a' against 'b' gives a negative result with order 0 and a positive one
 * with order 1.
 */
package com.dorlanix.vfs.utils;

import java.util.Comparator;

/**
 * Comparator object on strings (ascending/descending).
 */
public final class StringOrderComparator implements Comparator {
    private AppSettings source;
    private int order;

    StringOrderComparator(AppSettings settings, int orderValue) {
        this.source = settings;
        this.order = orderValue;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        /*
         * Ascending order when 'order' is 0, descending otherwise.
         */
        String s1 = (String) o1;
        String s2 = (String) o2;
        int result;
        if (order == 0) {
            result = s1.compareTo(s2);
        }
        else {
            result = s2.compareTo(s1);
        }
        return result;
    }
}
