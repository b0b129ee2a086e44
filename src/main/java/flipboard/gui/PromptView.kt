package flipboard.gui

import android.view.View

/** A page of the bottom navigation: its [view], told when it is entered ([setMessage] with the source) and left. */
interface PromptView {
    /** The page's content view. */
    val view: View

    /** Called when the page is shown, with where the user came from (for example "bottom_nav"). */
    fun setMessage(message: String)

    /** Called when the page is left. */
    fun dismiss()
}
