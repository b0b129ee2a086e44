package com.rallelio.sdk.internal.core;

/*
 * FailableReceiver
 *
 * Receives the result of a command, or hears that it failed.
 */
public interface FailableReceiver<T> {
    void onResult(T result);

    void onError();
}
