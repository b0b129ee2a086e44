package com.rallelio.sdk.purchasepath;

/*
 * PurchasePathRequest
 *
 * What the app asks a purchase path for.
 */
public class PurchasePathRequest {}
