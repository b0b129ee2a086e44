/*
 * RxJava error consumer that ignores the error itself and moves the held ad's page forward by one.
 */
package flipboard.gui.section

import flipboard.service.MetricsTracker
import io.reactivex.functions.Consumer

internal class AdPageAdvanceByOne(private val adHolder: MetricsTracker.AdPlacement) : Consumer<Throwable> {

  override fun accept(error: Throwable) {
    adHolder.ad.page += 1
  }
}
