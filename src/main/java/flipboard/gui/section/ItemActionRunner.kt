/*
 * Deferred action that refreshes the action bar's social text for the captured item.
 */
package flipboard.gui.section

import flipboard.model.FeedItem

internal class ItemActionRunner(private val actionBar: ItemActionBar, private val item: FeedItem) : () -> Unit {

  override fun invoke() {
    actionBar.updateSocialText(item)
  }

}
