/*
 * Restores the create button's content after a board request ends, whether it succeeded or failed.
 */
package flipboard.createMagazine

import io.reactivex.functions.Action

internal class CreateButtonRunnable(private val activity: CreateCustomMagazineActivity) : Action {
    override fun run() {
        activity.createButton.showContent()
    }
}
