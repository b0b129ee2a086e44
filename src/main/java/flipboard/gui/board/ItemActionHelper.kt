package flipboard.gui.board

import android.content.Context
import flipboard.service.FlipboardManager
import flipboard.util.ActivityNavigator

/** A tap on a profile metric: the tab metrics select their tab, "favorite" opens the likes. */
internal class ItemActionHelper(private val view: ProfilePageView, private val context: Context) : (String) -> Unit {
    override fun invoke(metricType: String) {
        val tab = BoardCountType.values().firstOrNull { it.metricType == metricType }
        if (tab != null) {
            view.selectTab(tab, false)
        } else if (metricType == "favorite") {
            ActivityNavigator.openLikes(context, FlipboardManager.instance.currentUser.uid, "profile")
        }
    }
}
