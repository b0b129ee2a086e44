package flipboard.gui.section

import flipboard.activities.FlipboardActivity
import flipboard.model.ValidSectionLink

/**
 * A section link in the "why you see this" text of an item was tapped: opens that section.
 */
internal class ReasonLinkHandler(private val activity: FlipboardActivity, private val navFrom: String) : (ValidSectionLink) -> Unit {
    override fun invoke(link: ValidSectionLink) {
        SectionLauncher.factory.fromValidLink(link).launch(activity, navFrom)
    }
}
