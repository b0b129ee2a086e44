/*
 * Bottom-sheet callback that schedules the carousel restart through the parent action's owner.
 */
package flipboard.gui

internal class CarouselResetCallback(private val parent: CarouselFindPassionAction) : () -> Unit {
    override fun invoke() {
        parent.owner.scheduleRestart()
    }

}
