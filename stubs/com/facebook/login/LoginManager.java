// Stand-in for Facebook Login (com.facebook.android:facebook-login 4.38, which needs an initialised Facebook SDK):
// no Facebook app or server here, so every login answers "cancelled" to the registered callback (on the main
// thread, as after the login activity returns); logging out only forgets the session.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static LoginManager instance;
    private FacebookCallback<LoginResult> callback;

    LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        answerCancelled("read", permissions);
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        answerCancelled("read", permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        answerCancelled("publish", permissions);
    }

    public void logInWithPublishPermissions(Fragment fragment, Collection<String> permissions) {
        answerCancelled("publish", permissions);
    }

    public void logOut() {
        Log.i("LoginManager", "Facebook log out (Facebook Login stand-in)");
    }

    private void answerCancelled(String kind, Collection<String> permissions) {
        Log.i("LoginManager", "Facebook login with " + kind + " permissions " + permissions + ": cancelled (Facebook Login stand-in)");
        final FacebookCallback<LoginResult> target = callback;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onCancel();
            }
        });
    }
}
