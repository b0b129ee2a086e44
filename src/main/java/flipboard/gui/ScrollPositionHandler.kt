/*
 * Function object passing each float position to the owning section's onScrollPositionChanged.
 */
package flipboard.gui

internal class ScrollPositionHandler(private val owner: HomeCarouselSection) : Function1<Float, Unit> {
    override operator fun invoke(position: Float) {
        owner.onScrollPositionChanged(position)
    }
}
