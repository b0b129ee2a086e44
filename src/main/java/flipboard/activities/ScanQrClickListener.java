/*
 * Starts a ZXing scan limited to QR codes, from the fragment's activity, when the view is tapped;
 * the scan result is delivered to that activity's `onActivityResult`.
 */
package flipboard.activities;

import android.view.View;

import com.google.zxing.integration.android.IntentIntegrator;

class ScanQrClickListener implements View.OnClickListener {
    final QrAuthenticatorFragment fragment;

    ScanQrClickListener(QrAuthenticatorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        new IntentIntegrator(fragment.getActivity()).initiateScan(IntentIntegrator.QR_CODE_TYPES);
    }
}
