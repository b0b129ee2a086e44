package flipboard.gui.board

import flipboard.flip.FlipView
import flipboard.gui.section.SectionViewPresenter

/** A carousel section's flip view came to rest: its presenter is the carousel's current page if its item is showing. */
internal class PageSelectedListener(
    private val adapter: HomeCarouselAdapter,
    private val item: CarouselItem,
    private val presenter: SectionViewPresenter
) : (FlipView.State) -> Unit {
    override fun invoke(state: FlipView.State) {
        if (state == FlipView.State.IDLE && (item as? CarouselItem.SectionItem)?.getBoard() === presenter) {
            adapter.currentPage = presenter
        }
    }
}
