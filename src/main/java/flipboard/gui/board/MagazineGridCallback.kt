package flipboard.gui.board

import android.view.View
import flipboard.activities.FlipboardActivity
import flipboard.gui.section.magazinegrid.MagazineGridItem
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent

/** A long press on one of the profile's magazine tiles: the magazine's edit actions. */
internal class MagazineGridCallback(private val view: ProfilePageView) : (MagazineGridItem, View) -> Unit {
    override fun invoke(item: MagazineGridItem, tile: View) {
        val activity = view.context as? FlipboardActivity ?: return
        if (item is MagazineGridItem.MagazineItem) {
            val magazine = item.magazine
            val remoteId = magazine.remoteid ?: return
            val section = FlipboardManager.instance.currentUser.findSectionById(remoteId)
                ?: Section(remoteId, magazine.feedType, magazine.title, magazine.service, magazine.imageURL, !magazine.isMagazineVisible)
            MagazineDialogs.showMagazineActionSheet(activity, section, magazine, UsageEvent.MethodEventData.overflow_menu, "profile")
        }
    }
}
