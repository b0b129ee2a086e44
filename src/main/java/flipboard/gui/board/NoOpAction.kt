/*
 * A stateless callback that does nothing, for places that require a () -> Unit.
 */
package flipboard.gui.board

object NoOpAction : () -> Unit {
    override fun invoke() {

    }
}
