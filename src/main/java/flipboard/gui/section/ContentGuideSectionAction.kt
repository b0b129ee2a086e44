package flipboard.gui.section

import flipboard.model.flapresponse.ContentGuideItem

/**
 * Action that launches a new section based on a contentguide section.
 */
class ContentGuideSectionAction(
        val item: ContentGuideItem,
        val owner: ContentGuideMapper) : (() -> Unit) {
    override fun invoke() {
        item.getRemoteid()?.apply {
            SectionLauncher.launch(SectionLauncher.factory.fromSectionId(this,
                    item.getFeedType(),
                    item.getTitle(), item.getService(), item.getImage()?.getSmallURL()),
                    owner.source.activity,
                    "fast_section_switcher")
        }
    }
}
