/*
 * Badge updater that ignores the event's contents and shows the notifications badge only while the
 * current user's unreadCount is above zero, hiding it with GONE otherwise.
 */
package flipboard.home

import android.view.View
import flipboard.service.FlipboardManager
import flipboard.service.UserSession
import io.reactivex.functions.Consumer

internal class NotificationsBadgeConsumer<T>(private val presenter: TocPagerAdapter) : Consumer<UserSession.StateChangeEvent> {
    override fun accept(t: UserSession.StateChangeEvent) {
        val visibility = if (FlipboardManager.instance.currentUser.unreadCount > 0) View.VISIBLE else View.GONE
        presenter.getNotificationsBadge().visibility = visibility
    }
}
