/*
 * Keeps the paginator's current index in step with the flip view, syncing only once flipping
 * settles into IDLE so that mid-flip states are ignored.
 */
package flipboard.gui.section

import flipboard.flip.FlipView

internal class FlipStateAction(private val host: SectionViewPresenter) : (FlipView.State) -> Unit {
    override fun invoke(p1: FlipView.State) { onFlipStateChanged(p1) }

    fun onFlipStateChanged(state: FlipView.State) {
        if (state == FlipView.State.IDLE) {
            val view = host.flipView
            host.paginator.setCurrentIndex(view.currentPageIndex)
        }
    }
}
