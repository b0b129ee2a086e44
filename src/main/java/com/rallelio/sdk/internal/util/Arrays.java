/*
 * Adds an item to a list only when the item is non-null.
 */
package com.rallelio.sdk.internal.util;

import java.util.List;

/*
 * Arrays
 *
 * List helpers.
 */
public final class Arrays {

    private Arrays() {}

    public static <T> void addIfNotNull(List<T> list, T item) {
        if (item != null) {
            list.add(item);
        }
    }
}
