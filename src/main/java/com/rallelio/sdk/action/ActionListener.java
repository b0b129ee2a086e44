package com.rallelio.sdk.action;

/*
 * ActionListener
 *
 * Async response callback of ButtonActionsInterface.fetch: the action, or the error.
 */
public interface ActionListener {
    void onComplete(ButtonAction action, Throwable throwable);
}
