package com.rallelio.sdk.purchasepath;

/*
 * PurchasePath
 *
 * A purchase path fetched for a PurchasePathRequest.
 */
public class PurchasePath {}
