package flipboard.gui.section.item

/**
 * An item view that can show its item in more than one layout style.
 */
interface StyledItem {
    /** The layout styles of an item: the image above the text, or the image filling the view under the text. */
    enum class LayoutStyle {
        IMAGE_TOP,
        FULL_BLEED
    }
}
