/*
 * Action that launches a profile section: for an "owner" commentary it uses the section's profile
 * link, otherwise the commentary's first section link. When no link is found, it does nothing.
 */
package flipboard.gui.section

import flipboard.model.Commentary

internal class OpenProfileSectionAction(private val commentary: Commentary, private val holder: ContentGuideSource) : () -> Unit {

    override fun invoke() {
        val link = if (commentary.type == "owner") {
            holder.section.meta2.profileSectionLink
        } else {
            commentary.sectionLinks.firstOrNull()
        }

        if (link != null) {
            SectionLauncher.factory.fromFeedLink(link)
                    .launch(holder.activity, "fast_section_switcher")
        }
    }
}
