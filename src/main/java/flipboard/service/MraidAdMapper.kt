package flipboard.service

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import flipboard.gui.MraidAdItemView
import java.util.concurrent.Callable
import java.util.concurrent.FutureTask
import flipboard.service.MetricsTracker.AdPlacement
import io.reactivex.functions.Function

/**
 * Makes the view an MRAID ad is shown in ahead of time (kept as the holder's ad view, its content loading), so the
 * ad's row can show it at once. Views are made on the main thread.
 */
internal class MraidAdMapper(private val manager: AdPlacementManager, private val context: Context) : Function<AdPlacement, AdPlacement> {
    override fun apply(holder: AdPlacement): AdPlacement {
        val item = holder.ad.item
        if (item != null && (item.isMraidAd || item.isMraidAdx) && holder.adView == null) {
            val makeView = Callable<View> { MraidAdItemView(context).apply { setItem(item) } }
            holder.adView = if (Looper.myLooper() == Looper.getMainLooper()) makeView.call()
                    else FutureTask(makeView).also { Handler(Looper.getMainLooper()).post(it) }.get()
        }
        return holder
    }
}
