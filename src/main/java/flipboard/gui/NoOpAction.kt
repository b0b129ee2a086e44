/*
 * A single shared callback that does nothing, for places that require a () -> Unit action.
 */
package flipboard.gui

internal object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
