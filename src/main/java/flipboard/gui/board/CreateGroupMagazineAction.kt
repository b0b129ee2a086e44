/*
 * Action-list click handler that opens the custom magazine creator in group-magazine mode. It
 * forwards the public flag and title, passes the description as rootTopicId and ignores the
 * clicked item holder.
 */
package flipboard.gui.board

import flipboard.activities.FlipboardActivity
import flipboard.createMagazine.CreateCustomMagazineActivity
import flipboard.util.ActionListItemHolder

internal class CreateGroupMagazineAction(private val activity: FlipboardActivity, private val isPublic: Boolean, private val title: String, private val description: String) : Function1<ActionListItemHolder, Unit> {
    override fun invoke(it: ActionListItemHolder) {
        CreateCustomMagazineActivity.Launcher.launch(activity, CreateCustomMagazineActivity.MagazineType.GroupMagazine, isPublic, title, 1338, rootTopicId = description)
    }
}
