package flipboard.gui.board

import android.view.View

/** Reports the board creator when it shows and runs [onDetached] when it goes. */
internal class AttachStateListener(private val creator: BoardCreator, private val onDetached: () -> Unit) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View) {
        creator.logEnter()
    }

    override fun onViewDetachedFromWindow(view: View) {
        onDetached()
    }
}
