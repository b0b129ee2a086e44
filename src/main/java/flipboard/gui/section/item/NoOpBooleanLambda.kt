/*
 * A one-argument Boolean callback that ignores its argument and does nothing.
 */
package flipboard.gui.section.item

internal object NoOpBooleanLambda : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {}
}
