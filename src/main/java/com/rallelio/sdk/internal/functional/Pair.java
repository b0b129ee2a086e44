package com.rallelio.sdk.internal.functional;

/*
 * Pair
 *
 * Two values, e.g. an event property name and its value.
 */
public final class Pair<F, S> {
    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public String toString() {
        return first + "=" + second;
    }
}
