/*
 * Presents an array as an unmodifiable random-access List without copying it, so later writes to
 * the array show through; contains scans the elements in order, calling each element's equals with
 * the argument.
 */
package app.util;

import java.util.AbstractList;
import java.util.RandomAccess;

public final class ArrayBackedList<T> extends AbstractList<T> implements RandomAccess {
    private final T[] items;

    public ArrayBackedList(T[] items) {
        this.items = items;
    }

    @Override
    public boolean contains(Object item) {
        for (T it : this.items) {
            if (it.equals(item)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public T get(int index) {
        return this.items[index];
    }

    @Override
    public int size() {
        return this.items.length;
    }
}
