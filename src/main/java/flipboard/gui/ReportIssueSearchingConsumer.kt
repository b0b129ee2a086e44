/*
 * Runs on each new reporter text before the search: shows the loading indicator, hides the result
 * icon and resets the text to black after a red error state.
 */
package flipboard.gui

import android.support.v4.content.ContextCompat
import android.view.View
import app.resources.ColorResources
import io.reactivex.functions.Consumer

internal class ReportIssueSearchingConsumer(private val view: ReportIssueView) : Consumer<CharSequence> {
    override fun accept(text: CharSequence) {
        view.reporterLoading.visibility = View.VISIBLE
        view.reporterImage.visibility = View.GONE
        view.reporter.setTextColor(ContextCompat.getColor(view.context, ColorResources.black))
    }
}
