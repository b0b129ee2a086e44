package flipboard.activities

import flipboard.service.Section

class ShareLoginResultHandler internal constructor(private val activity: ShareActivity, private val section: Section, val sharedUrl: String, val sharedTitle: String, val navFrom: String) : (LoginResult) -> Unit {
    override fun invoke(result: LoginResult) {
        if (result.isSuccessful()) {
            ShareActivity.startShare(activity, section, sharedUrl, sharedTitle, navFrom)
        } else {
            activity.finish()
        }
    }
}
