/*
 * Presents an OAuth2 or SSO authorization screen and serves as the view for
 * AuthChallengePresenter. createIntent packs the challenge and meta parcels into the launch
 * intent. onCreate unpacks them, builds the presenter and, on a fresh launch only, asks it to
 * start. The presenter then drives the screen through the controller methods here: progress
 * indicators, status text, URL loading, scripts and finishing. WebView page events and results
 * arriving in onActivityResult flow back into the presenter, which decides what happens next.
 */
package com.rallelio.sdk.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.rallelio.sdk.R;
import com.rallelio.sdk.internal.base.BaseActivity;
import com.rallelio.sdk.internal.models.AuthChallenge;
import com.rallelio.sdk.internal.models.MetaInfo;
import com.rallelio.sdk.internal.util.ButtonLog;
import com.rallelio.sdk.internal.views.OverlayWebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Set;

/*
 * AuthChallengeActivity
 *
 * Activity used to present authorization to third party apps via OAuth2 or SSO.
 */
public class AuthChallengeActivity extends BaseActivity<AuthChallengePresenter> implements AuthChallengeController {
    private static final String TAG = "AuthChallengeActivity";

    public static final String EXTRA_AUTH_CHALLENGE = "auth_challenge";
    public static final String EXTRA_AUTH_CHALLENGE_META = "meta";
    /**
     * Fixed data URI set on every intent built by createIntent.
     */
    public static final String EXTRA_AUTH_CHALLENGE_SSO_URI = "bttn://com.rallelio.sso";
    /**
     * The only request code onActivityResult accepts; results with any other code are ignored.
     */
    public static final int REQUEST_AUTH_CHALLENGE = 22023;

    AuthChallengePresenter presenter;

    OverlayWebView webView;

    public static Intent createIntent(Context from,
                                      AuthChallenge authChallenge,
                                      MetaInfo metaInfo,
                                      int flags) {
        // Both parcels are required; when either is missing, callers get null instead of an intent
        // and must check for it.
        if (authChallenge == null || metaInfo == null) {
            return null;
        }
        Intent intent = new Intent(from, AuthChallengeActivity.class);
        intent.putExtra(EXTRA_AUTH_CHALLENGE, authChallenge);
        intent.putExtra(EXTRA_AUTH_CHALLENGE_META, metaInfo);
        intent.setData(Uri.parse(EXTRA_AUTH_CHALLENGE_SSO_URI));
        intent.setExtrasClassLoader(AuthChallenge.class.getClassLoader());
        intent.setExtrasClassLoader(MetaInfo.class.getClassLoader());
        intent.addFlags(flags);
        return intent;
    }

    /**
     * True only when the caller is itself an AuthChallengeActivity. As a side effect it sets the
     * extras class loader on fromIntent, which must not be null.
     */
    public static boolean shouldStartActivityForResult(Activity from, Intent fromIntent) {
        fromIntent.setExtrasClassLoader(AuthChallenge.class.getClassLoader());
        boolean result = (from != null && from instanceof AuthChallengeActivity);
        return result;
    }

    @Override
    public void executeScript(String script) {
        webView.evaluateJavascript(script);
    }

    @Override
    public void finishAuthActivity() {
        finish();
    }

    @Override
    public void hideOverlayProgress() {
        findViewById(R.id.overlay_progress).setVisibility(View.GONE);
    }

    @Override
    public void hideProgress() {
        findViewById(R.id.auth_progress).setVisibility(View.GONE);
    }

    @Override
    public void hideWebView() {
        webView.setVisibility(View.GONE);
    }

    @Override
    public void loadUrl(String url) {
        // A fresh WebViewClient is installed on each load so page start and finish events reach
        // the presenter, which toggles the overlay and watches for the processing and result URLs.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                webView.resetScroll();
                presenter.onUrlLoadComplete(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                presenter.onUrlLoadStart(url);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Our request code is the only result we accept.
        if (REQUEST_AUTH_CHALLENGE != requestCode) {
            return;
        }
        // end the activity if we try to ask for sso auth from an app which is not installed.
        MetaInfo meta = getIntent().getParcelableExtra(EXTRA_AUTH_CHALLENGE_META);
        // The launch intent must carry meta; without it getStoreId would fail here.
        final String advertiserAppId = meta.getStoreId();
        if (!ButtonPrivate.getButton().getPackageObserver().isInstalled(advertiserAppId)) {
            ButtonLog.warnFormat(TAG, "%s App does not exist. Closing AuthChallengeActivity", advertiserAppId);
            // No return follows, so the result below is still forwarded to the presenter even when
            // the activity is closing.
            finishAuthActivity();
        }
        // A null or extras-less result becomes null, which the presenter treats as denied.
        presenter.onSSOAuthResult(resultFromData(data));
    }

    @Override
    public void onBackPressed() {
        // Navigate back within the WebView history first.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.btn_activity_auth_challenge);

        // The layout's auth_web_view must be an OverlayWebView, or this cast fails.
        webView = (OverlayWebView) findViewById(R.id.auth_web_view);

        ButtonPrivate button = ButtonPrivate.getButton();

        AuthChallenge authChallenge = getIntent().getParcelableExtra(EXTRA_AUTH_CHALLENGE);
        MetaInfo metaInfo = getIntent().getParcelableExtra(EXTRA_AUTH_CHALLENGE_META);
        presenter = new AuthChallengePresenter(button, authChallenge, metaInfo);
        attachPresenterToLifecycle(presenter, this);

        // Both cancel buttons close the screen through the same presenter call, without notifying
        // the observer.
        findViewById(R.id.auth_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onCancelButtonClick();
            }
        });

        findViewById(R.id.overlay_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onCancelButtonClick();
            }
        });

        // Runs only on first creation, so a recreated activity with saved state does not restart
        // the challenge.
        if (savedInstanceState == null) {
            presenter.onAuthChallengeStart();
        }
    }

    /**
     * Copies only String and Integer extras into a JSON object and drops other types. Example:
     * extras {token="abc", code=7, flag=true} give {"token":"abc","code":7}. Empty extras give
     * "{}", which is not null, so the presenter posts it rather than reporting denial.
     */
    String resultFromData(Intent data) {
        if (data == null || data.getExtras() == null) {
            return null;
        }
        Bundle bundle = data.getExtras();
        JSONObject jsonObject = new JSONObject();
        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            try {
                Object value = bundle.get(key);
                if (value instanceof String || value instanceof Integer) {
                    jsonObject.put(key, value);
                }
            } catch (JSONException e) {
                // A failing key is logged and skipped; the remaining keys are still copied.
                ButtonLog.warnFormat(TAG, "Exception parsing sso auth data %s", e.toString());
            }
        }
        return jsonObject.toString();
    }

    /**
     * Both status setters write to the same auth_text view; the presenter sets the color first,
     * then the copy.
     */
    @Override
    public void setStatusTextColor(int textColor) {
        ((TextView)findViewById(R.id.auth_text)).setTextColor(textColor);
    }

    @Override
    public void setStatusTextCopy(String copy) {
        ((TextView)findViewById(R.id.auth_text)).setText(copy);
    }

    @Override
    public void showOverlayProgress() {
        findViewById(R.id.overlay_progress).setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgress() {
        findViewById(R.id.auth_progress).setVisibility(View.VISIBLE);
    }

    @Override
    public void showWebView() {
        // Show the WebView after a one second delay.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.setVisibility(View.VISIBLE);
            }
        }, 1000);
    }

    /*
     * Fake progress so there is loading between showing the activity and automatically returning result
     * for native auth.
     */
    @Override
    public void showProgress(long progressDelayMillis) {
        // The Handler binds to the calling thread's looper. After the delay the presenter hands
        // the SSO challenge to AuthChallengeObserver.
        showProgress();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.onProgressDelayComplete();
            }
        },progressDelayMillis);
    }
}
