package flipboard.gui.section

/**
 * A page of a carousel that is told when it becomes the visible (active) page.
 */
interface CarouselPage {
    fun setCarouselPageActive(active: Boolean)
}
