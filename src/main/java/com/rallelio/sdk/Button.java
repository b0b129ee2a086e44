package com.rallelio.sdk;

import android.content.Context;

import com.rallelio.sdk.internal.ButtonPrivate;

/*
 * Button
 *
 * Entry point of the Button SDK: the app configures it once with its Button application id.
 */
public final class Button {

    public interface OnConfigureListener {
        void onComplete(Throwable error);
    }

    private Button() {}

    public static void configure(Context context, String applicationId, OnConfigureListener listener) {
        Throwable error = null;
        if (applicationId == null || applicationId.isEmpty()) {
            error = new IllegalArgumentException("Button application id is required");
        } else {
            ButtonPrivate.configure(context, applicationId);
        }
        if (listener != null) {
            listener.onComplete(error);
        }
    }
}
