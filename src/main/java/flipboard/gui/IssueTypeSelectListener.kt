/*
 * Spinner listener that stores the chosen issue type on the report view, mapping the position
 * through the issue-type enum adapter.
 */
package flipboard.gui

import android.view.View
import android.widget.AdapterView

class IssueTypeSelectListener(private val reportIssueView: ReportIssueView,
                              private val typesAdapter: EnumSpinnerAdapter<ReportIssueView.IssueType>) : ItemSelectedListenerBase() {
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        reportIssueView.selectedType = typesAdapter.getItem(position)
    }
}
