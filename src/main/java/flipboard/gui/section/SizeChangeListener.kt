package flipboard.gui.section

import android.view.ViewTreeObserver

/**
 * Tells the paginator the size of the flip view whenever it is laid out, so pages are built for that size.
 */
internal class SizeChangeListener(private val host: SectionViewPresenter) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val flipView = host.flipView
        if (flipView.width > 0 && flipView.height > 0) {
            host.paginator.setViewSize(flipView.width, flipView.height)
        }
    }
}
