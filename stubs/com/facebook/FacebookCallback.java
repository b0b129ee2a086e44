// Stand-in for Facebook Login (com.facebook.android:facebook-login 4.38, which needs an initialised Facebook SDK): the result callback.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
