/*
 * Acts on the section of the carousel's current page. With the flag set, it marks the section
 * dirty and opens its bottom sheet. Otherwise it deletes a board-feed section's board and
 * schedules a restart.
 */
package flipboard.gui

import app.rx.ImageSubscriber
import app.util.subscribeOnIo
import flipboard.gui.board.showSectionBottomSheet
import flipboard.service.FlipboardManager
import flipboard.toolbox.usage.UsageEvent

internal class CarouselFindPassionAction(val owner: HomeCarouselSection, private val showFindYourPassion: Boolean) : () -> Unit {
    override fun invoke() {
        val section = owner.carouselAdapter.getSection(owner.viewPager.currentItem)
        if (showFindYourPassion && section != null) {
            section.isDirty = true
            // The restart then waits for CarouselResetCallback, which the sheet invokes.
            showSectionBottomSheet(owner.activity,
                            section,
                            UsageEvent.MethodEventData.cover,
                            "find_your_passion",
                            CarouselResetCallback(this))
        } else {
            // The delete runs on the IO scheduler and is not awaited, and the restart is scheduled
            // even when no section exists.
            if (section != null && section.isBoardFeed) {
                FlipboardManager.instance.flapClient2.client.deleteBoard(section.boardId).subscribeOnIo()
                        .subscribe(ImageSubscriber())
            }
            owner.scheduleRestart()
        }
    }


}
