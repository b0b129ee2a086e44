/*
 * Shared singleton callback that does nothing when invoked.
 */
package flipboard.gui

internal object NoOpAction4 : () -> Unit {

    override fun invoke() {
        /* no-op */
    }

}
