/*
 * Runs the continuation first, then scrolls the carousel pager back to page 0 with the 1500
 * argument.
 */
package flipboard.gui

internal class CarouselPageResetAction(private val owner: AddMagazineEduDialogAction, private val continuation: () -> Unit) : () -> Unit {
    override fun invoke() {
        continuation()
        owner.owner.viewPager.scrollToPage(0, 1500)
    }
}
