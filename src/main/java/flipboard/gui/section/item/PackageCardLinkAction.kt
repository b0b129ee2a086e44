/*
 * A function object that opens a ValidSectionLink. It builds a launcher from the link and launches
 * it in the card view's context with "layout".
 */
package flipboard.gui.section.item

import flipboard.gui.section.SectionLauncher
import flipboard.model.ValidSectionLink

internal class PackageCardLinkAction internal constructor(private val cardView: PackageCardView) : (ValidSectionLink) -> Unit {

    override fun invoke(link: ValidSectionLink) {
        openLink(link)
    }

    fun openLink(link: ValidSectionLink) {
        SectionLauncher.fromValidLink(link)
                .launch(cardView.context, "layout")
    }
}
