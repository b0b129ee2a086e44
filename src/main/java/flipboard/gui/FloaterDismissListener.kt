package flipboard.gui

/** Told by a [Floater] when the user dismisses it ([onDismiss]). */
interface FloaterDismissListener : DismissListener
