/*
 * Receives the server's answer to an email update made from a ConfirmEmailHeaderView and keeps the
 * submitted email for the follow-up message. A failed request shows a try-again-later error, an
 * unsuccessful result shows the server's display message, and a successful one shows a prompt
 * handled by ConfirmEmailPromptListener and logs an enter event. Nothing is shown while the view
 * has no activity.
 */
package flipboard.gui.section.header;

import android.app.Activity;

import app.resources.StringIds;
import app.rx.ImageSubscriber;

import flipboard.gui.dialog.ListDialogFragment;
import flipboard.model.FlapObjectResult;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.usage.UsageEvent;

class ConfirmEmailSubmitCallback extends ImageSubscriber<FlapObjectResult<String>> {
    final ConfirmEmailHeaderView view;
    final String email;

    ConfirmEmailSubmitCallback(ConfirmEmailHeaderView view, String email) {
        this.view = view;
        this.email = email;
    }

    /**
     * Completion needs no action; all handling happens in onNext and onError.
     */
    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {
        Activity activity = view.activity;
        if (activity != null) {
            String errorMessage = activity.getString(StringIds.please_try_again_later);
            view.showError(errorMessage);
        }
    }

    @Override
    public void onNext(FlapObjectResult<String> result) {
        ConfirmEmailHeaderView view = this.view;
        if (view.activity != null) {
            if (result.success) {
                ListDialogFragment d = new ListDialogFragment();
                d.setTitleRes(StringIds.confirm_email_follow_up_prompt_alert_title);
                // The localized message is formatted with the submitted email so the user sees
                // which address to check.
                d.setMessage(String.format(view.getResources().getString(StringIds.confirm_email_follow_up_prompt_alert_message), email));
                d.setNegativeText(StringIds.not_now_button);
                d.setPositiveText(StringIds.open_mail_button);
                // The listener receives this callback so it can reach the header view's context
                // when opening the mail app.
                d.setListener(new ConfirmEmailPromptListener(this));
                d.showForActivity(view.activity, "confirm_success_dialog");

                UsageEvent ue = UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.alert);
                ue.set("type", "confirm_email_prompt");
                ue.submit();

                String accountEmail = FlipboardManager.getInstance().getCurrentUser().getAccount("flipboard").getEmail();
                // When the submitted email differs from the stored account email, the user info is
                // fetched again to refresh the account; the same email skips the request.
                if (!email.equals(accountEmail)) {
                    FlipboardManager.getInstance().getCurrentUser().fetchUserInfo(null);
                }
            } else {
                view.showError(result.displaymessage);
            }
        }
    }

}
