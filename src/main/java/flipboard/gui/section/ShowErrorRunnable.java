/*
 * Applies a failed load on the main thread. It flags the error, stops further paging and clears
 * the page key. It then refreshes the adapter and the empty state, which shows the request-error
 * or no-internet message when no users were loaded.
 */
package flipboard.gui.section;

class ShowErrorRunnable implements Runnable {
    final FollowUserListFragment fragment;

    ShowErrorRunnable(FollowUserListFragment fragment) {
        this.fragment = fragment;
    }

    @Override // java.lang.Runnable
    public void run() {
        FollowUserListFragment followUserListFragment = fragment;
        followUserListFragment.loadError = true;
        followUserListFragment.loading = false;
        followUserListFragment.hasMore = false;
        fragment.pageKey = null;
        fragment.adapter.notifyDataSetChanged();
        fragment.updateEmptyState();
    }
}
