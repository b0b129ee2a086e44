package flipboard.gui.section

import io.reactivex.functions.Consumer

/**
 * The user's state changed (e.g. someone was followed): redraws the "find friends" list.
 */
internal class UserListObserver(private val fragment: FollowUserListFragment) : Consumer<Any> {
    override fun accept(event: Any) {
        fragment.adapter?.notifyDataSetChanged()
    }
}
