/*
 * Primary action of the favorites-full alert: opens the favorites reorder dialog with the
 * favorites_full method event data.
 */
package flipboard.gui.board

import flipboard.activities.FlipboardActivity
import flipboard.toolbox.usage.UsageEvent

internal class FavoritesFullEditHomeAction(private val activity: FlipboardActivity) : () -> Unit {
    override fun invoke() {
        FavoritesReorderDialog(activity, UsageEvent.MethodEventData.favorites_full).showDialog()
    }
}
