/*
 * Click handler that logs a non-login exit from the topic picker, then runs its continue action.
 */
package flipboard.activities

import android.view.View

internal class ResetClickListener(private val activity: TopicPickerActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.logExitEvent(false)
        activity.onContinueClicked()
    }
}
