package flipboard.gui.section

import flipboard.model.Image

/**
 * A content row of the section lists: a section (or profile) with its image, shown by
 * [SectionItemAdapter]; tapping it runs [action], the optional badge on the right runs [clickAction].
 */
class ContentItem(
        val title: String?,
        val subtitle: String? = null,
        /** The service the content comes from ("flipboard", "twitter", ...). */
        val service: String? = null,
        val imageUrl: Image? = null,
        /** Drawable shown while [imageUrl] loads. */
        val placeHolderDrawable: Int = 0,
        /** Whether the image is cropped to a circle (profiles). */
        val isRound: Boolean = false,
        val action: () -> Unit = EmptyAction,
        /** Drawable of the badge on the right, 0 for none. */
        val badgeResId: Int = 0,
        /** Colour the badge is tinted with, 0 for none. */
        val badgeColorResId: Int = 0,
        val clickAction: (() -> Unit)? = null
) : ListItem(1) {

    /** The action of a tap on the row. */
    fun handleClick(): () -> Unit = action
}
