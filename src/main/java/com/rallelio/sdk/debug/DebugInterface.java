package com.rallelio.sdk.debug;

/*
 * Debug
 *
 * Provides a public interface for debugging Button behaviour.
 */
public interface DebugInterface {

    boolean isLoggingEnabled();

    void setLoggingEnabled(boolean enabled);
}
