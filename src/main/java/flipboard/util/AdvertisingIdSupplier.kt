package flipboard.util

import app.rx.ValueHolder
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import io.reactivex.functions.Function
import flipboard.service.FlipboardManager

/**
 * Maps to the limit-ad-tracking flag ("1" or "0"), or an empty holder when there is no id
 * or the lookup fails.
 */
object AdvertisingIdSupplier : Function<Int, ValueHolder<String?>> {
    override fun apply(attempt: Int): ValueHolder<String?> {
        return try {
            AdvertisingIdClient.getAdvertisingIdInfo(FlipboardManager.instance.appContext)?.run {
                ValueHolder(id?.let { if (isLimitAdTrackingEnabled) "1" else "0" })
            } ?: ValueHolder(null)
        } catch (ex: Exception) {
            Logger.MAIN.warnThrowable(ex)
            ValueHolder(null)
        }
    }
}
