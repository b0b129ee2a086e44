/*
 * Implements the purchase path interface without doing any work. A set extension is discarded and
 * getExtension always returns null. Every fetch completes the listener at once with a null result
 * and an IllegalStateException that asks for Button.configure().
 */
package com.rallelio.sdk.internal;

import com.rallelio.sdk.purchasepath.PurchasePathExtension;
import com.rallelio.sdk.purchasepath.PurchasePathInterface;
import com.rallelio.sdk.purchasepath.PurchasePathListener;
import com.rallelio.sdk.purchasepath.PurchasePathRequest;

public class NoOpPurchasePath implements PurchasePathInterface {

    @Override
    public void setExtension(PurchasePathExtension extension) {}

    @Override
    public PurchasePathExtension getExtension() {
        return null;
    }

    @Override
    public void fetch(PurchasePathRequest request, PurchasePathListener listener) {
        listener.onComplete(null, new IllegalStateException("Button.configure() must be called before using Purchase Path API"));
    }
}
