/*
 * Result callback of the Flipboard login. On success it closes the activity's dialogs and hands
 * the user to the fragment. On failure it sets the fragment's handled flag back to false and
 * closes the dialogs.
 */
package flipboard.activities;

import flipboard.model.UserInfo;
import flipboard.service.DialogHelper;
import flipboard.service.FlapClient;

/** Answers the Flipboard login with a Facebook token: the account is linked once the server knows the user. */
class FacebookLoginCallback implements FlapClient.ResultCallback<UserInfo> {
    final FacebookAuthenticateFragment fragment;

    FacebookLoginCallback(FacebookAuthenticateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(UserInfo result) {
        // A fragment whose activity is null or not a FlipboardActivity fails this check, so no
        // dialogs are dismissed.
        if (fragment.getActivity() instanceof FlipboardActivity) {
            DialogHelper.dismissAllDialogs((FlipboardActivity) fragment.getActivity());
        }
        fragment.finishWithUser(result);
    }

    @Override
    public void onFailure(String error) {
        fragment.handled.set(false);
        if (fragment.getActivity() instanceof FlipboardActivity) {
            DialogHelper.dismissAllDialogs((FlipboardActivity) fragment.getActivity());
        }
    }
}
