/*
 * Callback that hides the token text view on every call, whatever token it receives, including
 * null.
 */
package flipboard.activities

import android.view.View
import android.widget.TextView

internal class FcmTokenHideFunction(private val activity: AboutActivity, private val tokenTextView: TextView) : (String?) -> Unit {
    override fun invoke(token: String?) {
        tokenTextView.visibility = View.GONE
    }
}
