/*
 * Click handler that passes the shared view model to the adapter, which opens the notifications
 * dialog with it.
 */
package flipboard.home

import android.view.View

internal class NotificationsClickListener(private val presenter: TocPagerAdapter, private val model: TabletTocActivity.TabletTocViewModel) : View.OnClickListener {
    override fun onClick(v: View) {
        presenter.showNotifications(model)
    }
}
