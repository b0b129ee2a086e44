package com.rallelio.sdk.action;

/*
 * ButtonActionsInterface
 *
 * Public interface of Button Actions.
 */
public interface ButtonActionsInterface {
    void fetch(ActionRequest request, ActionListener callback);
}
