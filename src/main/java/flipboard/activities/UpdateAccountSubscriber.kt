/*
 * Handles the privacy update response. On success it stores the returned private-profile flag on
 * the current user and saves it. On an unsuccessful response or an error, it flips the switch back
 * and shows a generic error toast.
 */
package flipboard.activities

import app.resources.StringIds
import app.rx.ImageSubscriber
import flipboard.model.UserInfo
import flipboard.service.FlipboardManager

class UpdateAccountSubscriber internal constructor(private val holder: PrivacyUpdateClickListener) : ImageSubscriber<UserInfo>() {
    private fun showError() {
        // Toggling undoes the switch change, so the switch again matches the stored setting.
        holder.activity.privateToggleSwitch.toggle()
        holder.activity.toastHelper.show(holder.activity.getString(StringIds.generic_social_error_message_generic))
    }

    override fun onNext(userInfo: UserInfo) {
        if (userInfo.success) {
            val user = FlipboardManager.currentInstance.currentUser
            user.privateProfile = userInfo.privateProfile
            user.markModifiedAndSave()
        } else {
            showError()
        }
    }

    override fun onError(e: Throwable) {
        showError()
    }
}
