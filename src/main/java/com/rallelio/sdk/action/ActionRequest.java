package com.rallelio.sdk.action;

/*
 * ActionRequest
 *
 * What the app asks Button Actions for.
 */
public class ActionRequest {}
