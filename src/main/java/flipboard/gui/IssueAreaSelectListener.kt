/*
 * Spinner listener that stores the chosen issue area on the report view, mapping the position
 * through the area enum adapter.
 */
package flipboard.gui

import android.view.View
import android.widget.AdapterView

class IssueAreaSelectListener(private val reportIssueView: ReportIssueView,
                              private val areaAdapter: EnumSpinnerAdapter<ReportIssueView.Area>) : ItemSelectedListenerBase() {
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        reportIssueView.selectedArea = areaAdapter.getItem(position)
    }

}
