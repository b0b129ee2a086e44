/*
 * Stores the locale at the chosen spinner position in the report view's locales list as the
 * selected locale.
 */
package flipboard.gui

import android.view.View
import android.widget.AdapterView

class IssueItemSelectListener(private val reportIssueView: ReportIssueView) : ItemSelectedListenerBase() {
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        reportIssueView.selectedLocale = reportIssueView.locales[position]
    }
}
