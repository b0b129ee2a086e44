package flipboard.activities

import android.view.View

internal class LoginClickListener(val activity: TopicPickerActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.logExitEvent(true)
        AccountLoginActivity.startForResult(
                activity,
                activity.launchSource,
                loginMode = true,
                allowSkip = true,
                finishOnSuccess = false,
                requestCode = 24242,
                onResult = LoginSuccessHandler(this)
        )
    }
}
