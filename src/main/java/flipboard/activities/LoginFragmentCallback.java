/*
 * Dialog listener that, when its dialog is dismissed, completes the login flow through the login
 * listener held by the section load runnable.
 */
package flipboard.activities;

import flipboard.gui.dialog.BaseDialogListener;

class LoginFragmentCallback extends BaseDialogListener {
    final SectionLoadRunnable login;

    LoginFragmentCallback(SectionLoadRunnable login) {
        this.login = login;
    }

    @Override // flipboard.gui.dialog.BaseDialogListener
    public void onDismiss(android.support.v4.app.DialogFragment dialogFragment) {
        this.login.loginListener.onLoginComplete();
    }
}
