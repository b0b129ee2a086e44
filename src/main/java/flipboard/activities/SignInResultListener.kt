/*
 * Handles the sign-in outcome: on success it marks the view model complete, logs the email-step
 * exit and the sign-in exit, saves the credential, then hands off to SignInExistingAction; on
 * error it restores the next button and shows the message.
 */
package flipboard.activities

import flipboard.toolbox.usage.UsageEvent
import flipboard.util.FirstLaunchHelper
import flipboard.util.FirstLaunchManager
import flipboard.util.LoginManager

class SignInResultListener(val activity: AccountLoginActivity, private val allowSave: Boolean) : LoginManager.SignInResultListener {
    override fun onSuccess(method: LoginManager.SignInService, userExists: Boolean, credential: LoginManager.UserCredential?) {
        activity.viewModel.completed = true
        UsageEvent.create(UsageEvent.EventAction.exit, UsageEvent.EventCategory.firstlaunch)
                .set(UsageEvent.CommonEventData.type, AccountSetupStep.EMAIL_INPUT.usageName)
                .set(UsageEvent.CommonEventData.method, if (userExists) UsageEvent.MethodEventData.existing_user else UsageEvent.MethodEventData.new_user)
                .set(UsageEvent.CommonEventData.success, 1)
                .submit()
        FirstLaunchManager.trackSignInExit(activity.inFirstLaunch, activity.viewModel.screen.usageName,
                activity.navFrom, method, userExists, credential, 1)
        // When saving is not allowed, first-launch progress is set from whether the user already
        // existed.
        if (!allowSave) {
            FirstLaunchHelper.inProgress = userExists
        }
        activity.loginHelper.saveCredential(credential, 129, SignInExistingAction(this, userExists))
    }

    override fun onError(message: String?) {
        // Restores the button from its loading state before the error is shown.
        activity.emailNextButton.showContent()
        activity.showError(allowSave, message)
    }
}
