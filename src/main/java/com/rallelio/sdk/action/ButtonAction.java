package com.rallelio.sdk.action;

/*
 * ButtonAction
 *
 * An action fetched for an ActionRequest.
 */
public class ButtonAction {}
