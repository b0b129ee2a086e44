package flipboard.service

import android.support.v4.view.ViewCompat
import android.view.View
import flipboard.gui.PersistentVideoAdView
import flipboard.service.MetricsTracker.AdPlacement
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * Lays out a VAST video ad as the feed's persistent video floater: the holder is handed on once the player view
 * is laid out; the floater is shown, and the next ad may be placed once it is dismissed.
 */
internal class AdLayoutSource(private val parent: AdHolderMapper, private val adHolder: AdPlacement) : ObservableOnSubscribe<AdPlacement> {
    override fun subscribe(emitter: ObservableEmitter<AdPlacement>) {
        val videoView = PersistentVideoAdView(parent.context)
        videoView.bindAd(parent.adManager, parent.section, adHolder.ad, true)
        adHolder.viewFactory = videoView

        if (ViewCompat.isLaidOut(videoView) && !videoView.isLayoutRequested) {
            emitter.onNext(adHolder)
            emitter.onComplete()
        } else {
            videoView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int,
                                            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    view.removeOnLayoutChangeListener(this)
                    emitter.onNext(adHolder)
                    emitter.onComplete()
                }
            })
        }

        parent.adGate.showFloater(videoView)
        AdPlacementManager.markPersistentVideoAdSeen()
        parent.adGate.setDismissAction { parent.adManager.markReadyToPlace() }
    }
}
