package com.rallelio.sdk.purchasepath;

/*
 * PurchasePathInterface
 *
 * Public interface of the Purchase Path API.
 */
public interface PurchasePathInterface {
    void setExtension(PurchasePathExtension extension);

    PurchasePathExtension getExtension();

    void fetch(PurchasePathRequest request, PurchasePathListener listener);
}
