/*
 * Drives the web-based service login page. At page start it records the URL, and at page end it
 * dismisses the loading dialog, both only while the activity is resumed. It intercepts URL loads
 * to parse a custom scheme that carries the login result as JSON, to open outbound, store and mail
 * links in other apps, and to let one named service handle its own callbacks.
 */
package flipboard.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import json.store.JsonHelper;
import app.resources.StringIds;
import app.util.DisplayUtils;
import app.util.WebUtils;
import flipboard.model.UserInfo;
import flipboard.service.DialogHelper;
import flipboard.service.FlipboardManager;
import flipboard.service.UserSession;

class LoginWebViewClient extends WebViewClient {

    final ServiceLoginActivity activity;
    final FlipboardActivity callbackHolder;
    final UserSession session;

    LoginWebViewClient(ServiceLoginActivity activity, FlipboardActivity callbackHolder, UserSession session) {
        this.activity = activity;
        this.callbackHolder = callbackHolder;
        this.session = session;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        ServiceLoginActivity.log.info("page end: %s", url);
        if (activity.resumed) {
            DialogHelper.dismissDialog(callbackHolder, "loading");
        }

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        ServiceLoginActivity.log.info("page start: %s", url);
        if (activity.resumed) {
            FlipboardManager.getInstance().getTouchState().recordUrl(url);
        }

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // While the activity is not resumed, every navigation is swallowed, so nothing loads in
        // the background.
        if (!activity.resumed) {
            return true;
        } else {
            ServiceLoginActivity.log.info("loading: %s", url);
            // Clears any dialog left from the previous page before each navigation is handled.
            DialogHelper.dismissAllDialogs(callbackHolder);
            if (url.startsWith("flipboard://yoyo?json=")) {
                // Drops the 22-character prefix, then URL-decodes and parses the rest as JSON into
                // a UserInfo.
                UserInfo info = JsonHelper.fromJson(WebUtils.decodeUtf8(url.substring(22)), UserInfo.class);
                if (info.success) {
                    activity.onSocialLoginSuccess(info.get());
                } else if (info.errorcode == 1103) {
                    ServiceLoginActivity.log.info("%s: login was canceled: %s", activity.serviceName, info);
                    activity.finish();
                } else {
                    String displayMessage = info.displaymessage;
                    // Falls back to the generic message when the server sent none.
                    String message = displayMessage == null ? activity.getResources().getString(StringIds.generic_login_err_msg) : displayMessage;
                    String title = activity.getString(StringIds.generic_login_err_title);
                    DialogHelper.showErrorDialog(callbackHolder, title, message, true);
                }

                // The custom scheme is always consumed here, whatever the outcome, so the web view
                // never tries to load it.
                return true;
            } else {
                Intent intent;
                String target;
                if (url.startsWith("flipboard://openUrl?url=")) {
                    target = Uri.parse(url).getQueryParameter("url");
                    intent = new Intent("android.intent.action.VIEW", Uri.parse(target));
                    activity.startActivity(intent);
                    return true;
                } else if ("nytimes".equals(activity.serviceName)) {
                    return activity.handleNytCallback(url, session);
                } else if (url.startsWith("market:")) {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    activity.startActivity(intent);
                    return true;
                } else if (url.startsWith("mailto:")) {
                    intent = new Intent("android.intent.action.SENDTO");
                    intent.setType("text/html");
                    intent.setData(Uri.parse(url));
                    // If no app can send mail, false lets the web view try the link itself;
                    // otherwise the login screen closes before the mail app opens.
                    if (DisplayUtils.canResolveIntent(activity, intent)) {
                        activity.finish();
                        activity.startActivity(intent);
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    // Any URL not matched above loads normally in the web view.
                    return false;
                }
            }
        }
    }
}
