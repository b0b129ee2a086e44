package com.rallelio.sdk.purchasepath;

/*
 * PurchasePathListener
 *
 * Async response callback of PurchasePathInterface.fetch: the purchase path, or the error.
 */
public interface PurchasePathListener {
    void onComplete(PurchasePath purchasePath, Throwable throwable);
}
