/*
 * Adapts a SubmitStateUpdater into a no-argument function that invokes it.
 */
package flipboard.activities

internal class SubmitDelegate(private val submitter: SubmitStateUpdater) : () -> Unit {
    override fun invoke() {
        submitter()
    }
}
