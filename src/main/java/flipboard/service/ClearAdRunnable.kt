/*
 * Action that clears the ad manager's stored disposable by setting it to null.
 */
package flipboard.service

import io.reactivex.functions.Action

internal class ClearAdRunnable(private val adManager: AdPlacementManager) : Action {
  override fun run() {
    AdPlacementManager.setDisposable(adManager, null)
  }
}
