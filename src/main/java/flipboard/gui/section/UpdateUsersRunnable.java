/*
 * Applies a successful page on the main thread. It clears loading, appends any returned users,
 * stores the new page key, then refreshes the adapter and the empty state. A null user list adds
 * nothing but still updates the page key.
 */
package flipboard.gui.section;

import java.util.List;

import flipboard.service.FlapClient;

class UpdateUsersRunnable implements Runnable {
    final FollowUserListFragment fragment;
    final List users;
    final String pageKey;

    UpdateUsersRunnable(FollowUserListFragment fragment, List users, String pageKey) {
        this.fragment = fragment;
        this.users = users;
        this.pageKey = pageKey;
    }

    @Override // java.lang.Runnable
    public void run() {
        fragment.loading = false;
        if (users != null) {
            fragment.users.addAll(users);
        }
        fragment.pageKey = pageKey;
        FollowUserListFragment followUserListFragment = fragment;
        // A null key ends paging for server-paged lists. The email list keeps hasMore because its
        // paging follows the contacts cursor, which getContactEmails clears on its own when
        // contacts run out.
        if (followUserListFragment.pageKey == null && followUserListFragment.listType != FlapClient.SuggestionType.SUGGESTED_FOLLOWERS_FROM_EMAIL) {
            followUserListFragment.hasMore = false;
        }
        followUserListFragment.adapter.notifyDataSetChanged();
        fragment.updateEmptyState();
    }
}
