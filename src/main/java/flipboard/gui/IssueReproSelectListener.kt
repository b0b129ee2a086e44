/*
 * Spinner listener that stores the chosen reproducibility on the report view, mapping the position
 * through the reproducibility enum adapter.
 */
package flipboard.gui

import android.view.View
import android.widget.AdapterView

class IssueReproSelectListener(private val reportIssueView: ReportIssueView,
                               private val reproAdapter: EnumSpinnerAdapter<ReportIssueView.Reproducibility>) : ItemSelectedListenerBase() {
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        reportIssueView.selectedRepro = reproAdapter.getItem(position)
    }
}
