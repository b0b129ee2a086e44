/*
 * Two tutorial pages, each pairing a header string resource id and a subhead string resource id
 * with an image drawable resource id.
 */
package flipboard.activities

import app.resources.DrawableIds
import app.resources.StringIds

/**
 * Page data for the curation tutorial.
 */
internal enum class CurationEduPage(val headerTextResId: Int, val subheadTextResId: Int, val imageDrawableResId: Int) {
    PAGE_1(StringIds.curation_edu_1_header, StringIds.curation_edu_1_subhead, DrawableIds.curation_edu_1),
    PAGE_2(StringIds.curation_edu_2_header, StringIds.curation_edu_2_subhead, DrawableIds.curation_edu_2),
    ;
}
