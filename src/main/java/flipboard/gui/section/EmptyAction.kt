package flipboard.gui.section

/**
 * An empty action that does nothing.
 */
internal object EmptyAction : () -> Unit {
    override fun invoke() {}
}
