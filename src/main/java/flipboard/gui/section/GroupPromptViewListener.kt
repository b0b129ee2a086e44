package flipboard.gui.section

import android.view.View
import flipboard.activities.FlipboardActivity
import flipboard.service.Section

/**
 * The "view" action of the group magazine prompt: opens the magazine the user now contributes to.
 */
internal class GroupPromptViewListener(private val activity: FlipboardActivity, private val section: Section) : View.OnClickListener {
    override fun onClick(view: View) {
        SectionLauncher.factory.from(section).launch(activity, "group_magazine_prompt")
    }
}
