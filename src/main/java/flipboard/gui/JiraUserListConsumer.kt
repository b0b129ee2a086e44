/*
 * Shows the result of a reporter search in the report-issue view in one of three states. No users
 * shows the error icon, turns the text red and empties the suggestions. A single user whose email
 * equals the typed text shows the matched icon. Anything else replaces the dropdown with the
 * users' emails.
 */
package flipboard.gui

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ArrayAdapter
import app.resources.ColorResources
import app.resources.DrawableIds
import flipboard.service.JiraClient
import io.reactivex.functions.Consumer

internal class JiraUserListConsumer(private val view: ReportIssueView) : Consumer<List<JiraClient.User>> {
    override fun accept(users: List<JiraClient.User>) {
        if (users.isEmpty()) {
            // show error icon
            view.reporterImage.setImageResource(DrawableIds.actionsheet_votedown)
            view.reporterImage.visibility = View.VISIBLE
            view.reporterLoading.visibility = View.GONE
            view.reporter.setTextColor(ContextCompat.getColor(view.context, ColorResources.red))
            (view.reporter.adapter as ArrayAdapter<String>?)?.clear()
            view.reporter.dismissDropDown()
        } else if (users.size == 1 && users[0].emailAddress == view.reporter.text.toString()) {
            // show matched-account icon
            view.reporterImage.setImageResource(DrawableIds.vip_account)
            view.reporterImage.visibility = View.VISIBLE
            view.reporterLoading.visibility = View.GONE
            view.reporter.dismissDropDown()
        } else {
            // The loading indicator and icon are left as they were in this case.
            view.reporter.dismissDropDown()
            val emails = users.map { it.emailAddress }
            val adapter = ArrayAdapter(view.context, android.R.layout.simple_spinner_dropdown_item, ArrayList(emails))
            adapter.notifyDataSetChanged()
            view.reporter.setAdapter(adapter)
            view.reporter.showDropDown()
        }
    }
}
