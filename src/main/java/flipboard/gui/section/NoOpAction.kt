/*
 * A function object whose invocation does nothing, for callers needing a callback.
 */
package flipboard.gui.section

private object NoOpAction : () -> Unit {

    override fun invoke() {
    }

}
