/*
 * Callback that unregisters the activity's receivers each time it is invoked.
 */
package flipboard.activities

internal class UpdateAccountRefreshFunction(private val activity: UpdateAccountActivity) : () -> Unit {
    override fun invoke() {
        activity.unregisterReceivers()
    }
}
