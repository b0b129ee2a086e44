package com.rallelio.sdk.internal.models;

/*
 * Configuration
 *
 * The app's Button configuration, as far as the SDK reads it: the copy.
 */
public class Configuration {

    private final Copy mCopy;

    public Configuration(Copy copy) {
        mCopy = copy;
    }

    public Copy getCopy() {
        return mCopy;
    }
}
