package flipboard.service

import android.view.View
import flipboard.service.MetricsTracker.AdPlacement
import io.reactivex.ObservableEmitter

/** Hands a native ad's holder on once its view has been laid out (then stops listening). */
internal class LayoutChangeListener(
    private val source: NativeAdViewSource,
    private val emitter: ObservableEmitter<AdPlacement>
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int,
                                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        view.removeOnLayoutChangeListener(this)
        emitter.onNext(source.adHolder)
        emitter.onComplete()
    }
}
