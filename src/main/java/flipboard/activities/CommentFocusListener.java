/*
 * Gates the comment box when it gains focus. It runs its checks in order: a pending profile sync,
 * then for community sections membership, then a confirmed email. The first check that fails shows
 * its alert or join prompt, clears focus from the input and hides the keyboard, so typing cannot
 * start. Losing focus, or passing every check, does nothing.
 */
package flipboard.activities;

import android.view.View;

import app.util.DisplayUtils;
import flipboard.gui.community.CommunityJoinPrompts;
import flipboard.model.UserService;
import flipboard.service.Account;
import flipboard.service.AlertHelper;
import flipboard.service.FlipboardManager;
import flipboard.service.UserSession;

class CommentFocusListener implements View.OnFocusChangeListener {

    final CommentsActivity activity;

    CommentFocusListener(CommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean focused) {
        if (focused) {
            FlipboardManager manager = FlipboardManager.getInstance();
            UserSession user = manager.getCurrentUser();
            Account account = user.getAccount("flipboard");
            UserService service;
            // A user without a linked account of this type gets a null service, which skips the
            // email check below.
            if (account != null) {
                service = account.getUserService();
            } else {
                service = null;
            }

            // This check comes first and applies to every section, community or not.
            if (user.syncPending) {
                AlertHelper.INSTANCE.showMakeProfilePublicAlert(activity, "comment");
                activity.commentInput.clearFocus();
                DisplayUtils.hideKeyboard(activity);
            } else if (activity.section.isCommunitySection()) {
                if (!activity.section.getCommunityInfo().isMember()) {
                    CommunityJoinPrompts.INSTANCE.showJoinPrompt(
                            activity,
                            activity.section,
                            "social_card");

                    activity.commentInput.clearFocus();
                    DisplayUtils.hideKeyboard(activity);
                } else if (service != null && !service.getConfirmedEmail()) {
                    AlertHelper.INSTANCE.showEmailConfirmationAlert(
                            activity,
                            activity.section.getOwnerId(),
                            activity.section.getOwnerName(),
                            service.getEmail(),
                            "comment",
                            "social_card");

                    activity.commentInput.clearFocus();
                    DisplayUtils.hideKeyboard(activity);
                }
            }
        }

    }
}
