package flipboard.gui.section

import android.support.v7.widget.RecyclerView

/**
 * Loads the next page of a "find friends" list when the user scrolls near its end.
 */
internal class UserListScrollListener(private val fragment: FollowUserListFragment) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = fragment.layoutManager ?: return
        if (layoutManager.findLastVisibleItemPosition() >= layoutManager.itemCount - 5) {
            fragment.loadUsers()
        }
    }
}
