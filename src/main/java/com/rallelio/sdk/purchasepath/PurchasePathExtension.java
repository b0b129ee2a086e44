package com.rallelio.sdk.purchasepath;

/*
 * PurchasePathExtension
 *
 * Lets the app customise the purchase path browser.
 */
public interface PurchasePathExtension {}
