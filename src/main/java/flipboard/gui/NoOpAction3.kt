package flipboard.gui

/**
 * Action that does nothing.
 */
internal object NoOpAction3 : () -> Unit {
    override fun invoke() {}
}
