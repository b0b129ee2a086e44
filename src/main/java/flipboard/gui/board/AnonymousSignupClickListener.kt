package flipboard.gui.board

import android.view.View
import flipboard.activities.AccountLoginActivity
import flipboard.activities.FlipboardActivity

/** Asks an anonymous user to sign up from the profile; once they did, home is built again for the account. */
internal class AnonymousSignupClickListener(private val view: ProfilePageView) : View.OnClickListener {
    override fun onClick(v: View) {
        val activity = view.context as? FlipboardActivity ?: return
        AccountLoginActivity.startForResult(activity, "profile") { result ->
            if (result.isSuccess) {
                activity.recreate()
            }
        }
    }
}
