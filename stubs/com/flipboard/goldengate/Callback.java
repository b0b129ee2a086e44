// Stand-in for Flipboard's GoldenGate library (com.flipboard.goldengate:api 1.x, never taken from a registry): small in-tree replacement.
package com.flipboard.goldengate;

public interface Callback<T> {
    void onResult(T result);
}
