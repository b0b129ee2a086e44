/*
 * Returns the create button to showing its content through showContent().
 */
package flipboard.createMagazine

import io.reactivex.functions.Action

internal class ResetButtonRunnable(val activity: CreateCustomMagazineActivity) : Action {

    override fun run() {
        activity.createButton.showContent()
    }
}
