/*
 * On dismiss, animates the floater over 300 ms to its target translation relative to its top: off
 * screen when its position is outside the visible rows, otherwise fallbackOffset.
 */
package flipboard.gui

class FloaterDismissHandler internal constructor(internal val coordinator: FloaterCoordinator) : FloaterDismissListener {
    override fun onDismiss() {
        // Set first so updateFloaterPosition stops clamping to the collapse range from here on.
        coordinator.smoothTranslation = false
        coordinator.floater?.let { floater ->
            val floaterView = floater.view
            val targetTransY = coordinator.targetTranslationY - floaterView.top

            val handler = ProgressAnimatorListener(this, coordinator.floaterOffset, floater)

            floaterView.animate()
                    .setDuration(300)
                    .translationY(targetTransY.toFloat())
                    .setUpdateListener(handler)
                    .setListener(HeaderAnimatorListener(this, floaterView))
                    .start()
        }
    }
}
