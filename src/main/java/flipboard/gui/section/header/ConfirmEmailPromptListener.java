/*
 * Handles both buttons of the dialog shown after a successful email update, logging an exit usage
 * event whose method names the button chosen. The positive button also opens the device's email
 * app, using the context of the header view reached through the submit callback.
 */
package flipboard.gui.section.header;

import android.content.Intent;
import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.BaseDialogListener;
import flipboard.toolbox.usage.UsageEvent;

class ConfirmEmailPromptListener extends BaseDialogListener {
    final ConfirmEmailSubmitCallback submitter;

    ConfirmEmailPromptListener(ConfirmEmailSubmitCallback submitter) {
        this.submitter = submitter;
    }

    @Override
    public void onNegativeClick(DialogFragment d) {
        UsageEvent ue = UsageEvent.create(UsageEvent.EventAction.exit, UsageEvent.EventCategory.alert);
        ue.set("type", "confirm_email_prompt");
        ue.set("method", "not_now");
        ue.submit();
    }

    @Override
    public void onPositiveClick(DialogFragment d) {
        UsageEvent ue = UsageEvent.create(UsageEvent.EventAction.exit, UsageEvent.EventCategory.alert);
        ue.set("type", "confirm_email_prompt");
        ue.set("method", "open_mail");
        ue.submit();

        // makeMainSelectorActivity builds an ACTION_MAIN intent whose selector picks an app in the
        // email category; nothing starts if the context or intent is null.
        Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL);
        if (submitter.view.getContext() != null && intent != null) {
            submitter.view.getContext().startActivity(intent);
        }
    }
}
