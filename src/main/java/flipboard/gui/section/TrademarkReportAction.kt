/*
 * Runs a menu action that reports a feed item for trademark infringement. It logs a report event
 * tagged "infringe_ip" for the item and section, then opens the configured trademark URL in a web
 * screen titled with the localized legal page name.
 */
package flipboard.gui.section

import flipboard.activities.FlipboardActivity
import flipboard.model.FeedItem
import flipboard.service.ConfigProvider
import flipboard.service.Section
import flipboard.util.ActionListItemHolder
import flipboard.util.ActivityNavigator
import app.resources.R

class TrademarkReportAction(private val item: FeedItem, private val section: Section, private val reportSource: String, private val activity: FlipboardActivity) : (ActionListItemHolder) -> Unit {
    override fun invoke(it: ActionListItemHolder) {
        reportTrademark(it)
    }

    fun reportTrademark(it: ActionListItemHolder) {
        // The event is submitted before navigating, so it is recorded whatever the user does on
        // the web page.
        FeedItemMenus.submitReportEvent(item, section, true, "infringe_ip", reportSource)
        ActivityNavigator.openUrlScreen(activity, activity.getString(R.string.legal_web_page_trademark), ConfigProvider.getConfigSetting().TrademarkUrl, reportSource)
    }

}
