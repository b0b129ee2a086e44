/*
 * Answers every Button Actions fetch at once by calling the callback with a null result and an
 * IllegalStateException that asks for Button.configure() first.
 */
package com.rallelio.sdk.internal;

import com.rallelio.sdk.action.ActionListener;
import com.rallelio.sdk.action.ActionRequest;
import com.rallelio.sdk.action.ButtonActionsInterface;

public class NoOpButtonActions implements ButtonActionsInterface {

    @Override
    public void fetch(ActionRequest request, ActionListener callback) {
        callback.onComplete(null, new IllegalStateException("Button.configure() must be called before using Button Actions API"));
    }
}
