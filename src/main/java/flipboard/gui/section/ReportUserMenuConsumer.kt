/*
 * On each section event, shows or hides the report-user menu item to match the host page's
 * isReportUserVisible flag.
 */
package flipboard.gui.section

import app.res.R
import flipboard.service.Section
import io.reactivex.functions.Consumer

internal class ReportUserMenuConsumer(private val host: SectionPage) : Consumer<Section.SectionEvent> {
    override fun accept(e: Section.SectionEvent) {
        host.headerView?.toolbar?.setMenuItemVisible(R.id.section_report_user, host.isReportUserVisible)
    }
}
