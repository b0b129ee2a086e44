/*
 * Contract for each sign-in provider: start launches the flow, and handleActivityResult claims the
 * provider's results.
 */
package flipboard.service.auth

import android.app.Activity
import android.content.Intent

internal interface SignInHandler {
    fun start(activity: Activity)
    fun handleActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?): Boolean
}
