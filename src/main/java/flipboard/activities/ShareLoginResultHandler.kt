/*
 * Login callback for sharing.
 */
package flipboard.activities

import flipboard.service.Section

class ShareLoginResultHandler internal constructor(private val activity: ShareActivity, private val section: Section, val sharedUrl: String, val sharedTitle: String, val navFrom: String) : (LoginResult) -> Unit {
    /**
     * On success, prepares the share of section and sharedUrl with navFrom, passing null as the
     * second argument. Any other result finishes the share activity.
     */
    override fun invoke(result: LoginResult) {
        if (result.isSuccessful()) {
            activity.prepareShare(section, null, sharedUrl, navFrom)
        } else {
            activity.finish()
        }
    }
}
