/*
 * Folds ints into a hash: each step computes hash*32 + value.
 */
package app.util;

public class HashUtil {
    public static int hash(int... values) {
        int hash = 0;
        for (int value : values) {
            hash += hash * 31 + value;
        }
        return hash;
    }
}
