/*
 * Authorizes a login token from a URI with scheme flipboard and host authorize, taken either from
 * the fragment arguments or from a scanned QR code. newInstance stores the URI in the arguments
 * and onCreate reads it back. onCreateView handles it once and then clears it. Scan results arrive
 * in onActivityResult and take the same handleAuthorizeUri path. That path shows an offline or
 * invalid-code dialog, or sends the token request on an IO thread and hands the result to
 * AuthorizeResultSubscriber on the main thread.
 */
package flipboard.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.resources.R;
import app.util.Utils;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import flipboard.gui.dialog.FLAlertDialog;
import flipboard.service.FlipboardManager;

public class QrAuthenticatorFragment extends LifecycleFragment {
    private Uri tokenUri;

    public static QrAuthenticatorFragment newInstance(Uri uri) {
        QrAuthenticatorFragment fragment = new QrAuthenticatorFragment();
        Bundle args = new Bundle();
        args.putParcelable("extra_token_uri", uri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when no URI was passed or the arguments were cleared earlier.
        tokenUri = (Uri) getArguments().get("extra_token_uri");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.flipboard_authenticator, container, false);
        if (tokenUri != null) {
            handleAuthorizeUri(getActivity(), tokenUri);
            // note to ourselves that we used the tokenUri
            tokenUri = null;
            // Clearing the arguments stops a re-created fragment from reading the same URI in
            // onCreate and authorizing it twice.
            getArguments().clear();
        }
        view.findViewById(R.id.flipboard_authenticator_scan_qr_code).setOnClickListener(new ScanQrClickListener(this));
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // parseActivityResult returns null for results that are not from the scanner, so those are
        // ignored here.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null) {
            // Blank scan contents are dropped without any dialog.
            if (!Utils.isBlank(scanResult.getContents())) {
                handleAuthorizeUri(getActivity(), Uri.parse(scanResult.getContents()));
                // note to ourselves that we used the tokenUri
                tokenUri = null;
            }
        }
    }

    private static void handleAuthorizeUri(final Context context, Uri uri) {
        // Any other scheme or host, such as a QR code holding an ordinary web address, falls to
        // the invalid-code dialog.
        if ("flipboard".equals(uri.getScheme()) && "authorize".equals(uri.getHost())) {
            // Connectivity is checked first, so no token request is sent while offline.
            if (!FlipboardManager.getInstance().getNetworkManager2().isConnected()) {
                // offline dialog
                FLAlertDialog.Builder builder = new FLAlertDialog.Builder(context);
                builder.setTitle(R.string.scan_code_failed_title);
                builder.setMessage(R.string.fl_account_login_failed_offline_message);
                builder.setPositiveButton(R.string.ok_button, null);
                builder.show();
            } else {
                // A URI with no token parameter yields null, which is passed on to authorizeToken
                // as it is.
                String token = uri.getQueryParameter("token");
                // onErrorReturn turns any request failure into an empty FlapObjectResult, so the
                // subscriber always gets a value and never an error.
                FlipboardManager.getInstance().getFlapClient2().getClient().authorizeToken(token)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .onErrorReturn(new EmptyFlapResultMapper())
                        .subscribe(new AuthorizeResultSubscriber(context));
            }
        } else {
            // invalid authorize uri dialog
            FLAlertDialog.Builder builder = new FLAlertDialog.Builder(context);
            builder.setTitle(R.string.scan_code_invalid_title);
            builder.setMessage(R.string.scan_code_invalid_message);
            builder.setPositiveButton(R.string.ok_button, null);
            builder.show();
        }
    }
}
