/*
 * Invoking it opens the section named by the item's remote id, with the item's feed type, title,
 * service and small image URL, from the owner's activity; an item without a remote id opens
 * nothing.
 */
package flipboard.gui.section

import flipboard.model.flapresponse.ContentGuideItem

/**
 * Action that launches a new section based on a contentguide section.
 */
class ContentGuideSectionAction(
        val item: ContentGuideItem,
        val owner: ContentGuideMapper) : (() -> Unit) {
    override fun invoke() {
        item.remoteid?.apply {
            SectionLauncher.factory.fromSectionId(this,
                    item.feedType,
                    item.title, item.service, item.image?.smallURL).launch(
                    owner.source.activity,
                    "fast_section_switcher")
        }
    }
}
