package com.rallelio.sdk.internal.util;

/*
 * Receiver
 *
 * Receives one value (a tap, a result).
 */
public interface Receiver<T> {
    void receive(T value);
}
