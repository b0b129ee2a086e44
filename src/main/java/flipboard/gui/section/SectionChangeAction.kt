package flipboard.gui.section

import flipboard.activities.FlipboardActivity
import io.reactivex.functions.Consumer

/**
 * The section changed (title, metadata, membership): rebinds the pages and the screen's menu.
 */
internal class SectionChangeAction(private val host: SectionViewPresenter, private val activity: FlipboardActivity) : Consumer<Any> {
    override fun accept(event: Any) {
        host.adapter?.notifyDataSetChanged()
        activity.invalidateOptionsMenu()
    }
}
