/*
 * On any stream notification, finishes the home carousel trace, passing TraceAttributesAction,
 * which reads its attributes from this consumer's presenter.
 */
package flipboard.gui.section

import flipboard.gui.board.HomeCarouselActivity
import io.reactivex.functions.Consumer

internal class CarouselTraceConsumer(val host: SectionViewPresenter) : Consumer<io.reactivex.Notification<Any>> {
    override fun accept(event: io.reactivex.Notification<Any>) {
        HomeCarouselActivity.finishTrace(TraceAttributesAction(this))
    }
}
