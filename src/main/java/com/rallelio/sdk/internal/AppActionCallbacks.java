/*
 * Async callback: onAction delivers a found action, onNoAction reports none found.
 */
package com.rallelio.sdk.internal;

import com.rallelio.sdk.internal.models.AppAction;

/*
 * AppActionCallbacks
 *
 * Async response callback.
 */
public interface AppActionCallbacks {
    void onAction(AppAction result);

    void onNoAction();
}
