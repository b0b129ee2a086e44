package com.rallelio.sdk.configuration;

/*
 * Configuration
 *
 * Provides a public interface for configuring Button SDK settings.
 */
public interface Configuration {

    void setAutofillEnabled(boolean enabled);
}
