package flipboard.gui.section

import flipboard.service.AdManager
import io.reactivex.functions.Consumer

internal class AdPageAdvanceByTwo(private val adHolder: AdManager.AdPlacement) : Consumer<Throwable> {

  override fun accept(error: Throwable) {
    adHolder.ad.page += 2
  }
}
