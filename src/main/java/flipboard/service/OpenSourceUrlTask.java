package flipboard.service;

import app.resources.StringIds;
import flipboard.model.FeedItem;
import flipboard.model.UserState;

/** Hides the stories of an item's source url: the url joins the user state's hidden urls, listeners hear the item is hidden. */
class OpenSourceUrlTask implements UserSession.SyncGuard {
    final UserSession owner;
    final String sourceUrl;
    final FeedItem item;

    OpenSourceUrlTask(UserSession owner, String sourceUrl, FeedItem item) {
        this.owner = owner;
        this.sourceUrl = sourceUrl;
        this.item = item;
    }

    @Override
    public boolean run() {
        UserState state = owner.userState;
        if (state == null || state.state == null || state.state.data == null) {
            return false;
        }
        boolean added = state.addHiddenURL(sourceUrl);
        if (added) {
            owner.hiddenItemEvents.post(new UserSession.ItemHiddenEvent(item, StringIds.hidden_item_text_hidden));
        }
        return added;
    }
}
