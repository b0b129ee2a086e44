package flipboard.gui.section

import flipboard.gui.board.HomeCarouselActivity
import io.reactivex.functions.Consumer

internal class CarouselTraceConsumer(val host: SectionPresenter) : Consumer<e.b.n<Any>> {
    override fun accept(event: e.b.n<Any>) {
        HomeCarouselActivity.launcher.updateTrace(TraceAttributesAction(this))
    }
}
