/*
 * Action that does nothing, for places needing a no-argument function.
 */
package flipboard.gui

internal object NoOpAction5 : () -> Unit {
    override fun invoke() {
    }
}
