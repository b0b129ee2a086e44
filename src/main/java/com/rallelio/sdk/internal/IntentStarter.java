/*
 * Starts an intent in one of two ways. If AuthChallengeActivity.shouldStartActivityForResult
 * approves it, the intent is started for a result through the given activity, and implicit intents
 * lose their auth_challenge extra first. Otherwise the context starts it as a plain activity.
 */
package com.rallelio.sdk.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IntentStarter {

    private static boolean isImplicit(Intent intent) {
        return intent.getComponent() == null;
    }

    static void startIntent(Context context, Intent intent, Activity mActivity) {
        if (AuthChallengeActivity.shouldStartActivityForResult(mActivity, intent)) {

            // Strip any auth challenge extra from implicit intents
            if (isImplicit(intent)) {
                stripAuthChallengeExtra(intent);
            }

            // The activity may be null
            if (mActivity != null) {
                // When the activity is null, a result-style intent is dropped rather than started
                // through the context.
                mActivity.startActivityForResult(intent, 22023);
            }

        } else {
            context.startActivity(intent);
        }
    }

    private static void stripAuthChallengeExtra(Intent intent) {
        if (intent.hasExtra("auth_challenge")) {
            intent.removeExtra("auth_challenge");
        }
    }
}
