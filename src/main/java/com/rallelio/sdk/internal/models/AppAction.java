package com.rallelio.sdk.internal.models;

/*
 * AppAction
 *
 * An action the app is asked to perform, handed to AppActionCallbacks.
 */
public class AppAction {}
