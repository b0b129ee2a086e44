/*
 * Adds the section named by an ad link to the current user's sections, tagged as coming from an
 * advertisement, once the dialog's positive button is pressed.
 */
package flipboard.service;

import android.net.Uri;
import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.BaseDialogListener;

/** Follows the section an ad's "addsection" link names once the user agrees. */
class FollowSectionListener extends BaseDialogListener {
    final FlipboardActivity activity;
    final Uri uri;

    FollowSectionListener(FlipboardActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public void onPositiveClick(DialogFragment fragment) {
        String remoteId = uri.getLastPathSegment();
        // A link without path segments gives no id, so nothing is added.
        if (remoteId == null) {
            return;
        }
        // A link ending in /abc?title=News gives id abc and title News; an absent imageURL
        // parameter passes null.
        Section section = new Section(remoteId, null, uri.getQueryParameter("title"), "flipboard", uri.getQueryParameter("imageURL"), false);
        FlipboardManager.getInstance().getCurrentUser().addSection(section, true, true, "advertisement", null);
    }
}
