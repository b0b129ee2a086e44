package flipboard.gui

import flipboard.util.Logger
import io.reactivex.functions.Consumer

/** Logs a failed request of the home carousel (the caller shows the failure itself). */
internal class CarouselErrorHandler private constructor() : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Logger.MAIN.errorThrowable(error)
    }

    companion object {
        @JvmField
        val instance = CarouselErrorHandler()
    }
}
