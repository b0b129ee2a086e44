/*
 * Turns a content guide response into a flat display list in which each group adds a header
 * OptionItem followed by one ContentItem per section. Because it is an RxJava Function, it can be
 * passed straight to map().
 */
package flipboard.gui.section

import app.resources.R
import flipboard.model.flapresponse.ContentGuideResponse
import io.reactivex.functions.Function

class ContentGuideMapper(val source: ContentGuideSource): Function<ContentGuideResponse, List<ListItem>> {

    override fun apply(contentGuideResponse: ContentGuideResponse): List<ListItem> {
        val listItems = mutableListOf<ListItem>()
        contentGuideResponse.groups.forEach { group ->
            listItems.add(OptionItem(group.title))
            listItems.addAll(group.sections.map { section ->
                val isProfile = section.feedType == "profile"
                ContentItem(
                        title = section.title,
                        subtitle = section.description,
                        service = section.service,
                        imageUrl = section.image,
                        placeHolderDrawable = if (isProfile) R.drawable.avatar_default else R.drawable.light_gray_box,
                        isRound = isProfile,
                        action = ContentGuideSectionAction(section, this)
                )
            })
        }
        return listItems
    }

}
