/*
 * A private singleton function that takes no arguments and does nothing when invoked.
 */
package flipboard.gui

private object NoOpAction2 : () -> Unit {
    override fun invoke() {
    }
}
