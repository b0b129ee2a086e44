/*
 * Screen operations the auth challenge presenter drives: showing and hiding the web view and
 * progress indicators, loading URLs, running scripts in the page, setting status text and colour,
 * and closing the screen.
 */
package com.rallelio.sdk.internal;

/*
 * AuthChallengeController
 *
 * What the AuthChallengePresenter asks of the auth challenge screen.
 */
interface AuthChallengeController {
    void executeScript(String script);

    void finishAuthActivity();

    void hideOverlayProgress();

    void hideProgress();

    void hideWebView();

    void loadUrl(String url);

    void setStatusTextColor(int textColor);

    void setStatusTextCopy(String copy);

    void showOverlayProgress();

    void showProgress();

    void showProgress(long progressDelayMillis);

    void showWebView();
}
