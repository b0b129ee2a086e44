package com.rallelio.sdk.purchasepath;

/*
 * CallToAction
 *
 * The call to action a purchase path shows: icon, text and countdown before the action is performed.
 */
public class CallToAction {
    protected final int iconResId;
    protected final String performActionText;
    protected final int countdownInSeconds;

    public CallToAction(int iconResId, String performActionText, int countdownInSeconds) {
        this.iconResId = iconResId;
        this.performActionText = performActionText;
        this.countdownInSeconds = countdownInSeconds;
    }
}
