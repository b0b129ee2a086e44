package flipboard.gui

import android.view.View

/** "Not now" on the invitation to a private group magazine: dismisses it without accepting. */
internal class DismissClickListener3(private val onDismissed: (Boolean) -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {
        onDismissed(false)
    }
}
