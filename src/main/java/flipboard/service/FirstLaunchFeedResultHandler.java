/*
 * Consumes the response of the first-launch feed request and only acts when it succeeded with a
 * body while the user's cover stories exist but still hold no items; then it parses the body into
 * feed items and sets them on the cover stories.
 */
package flipboard.service;

import java.util.List;

import flipboard.model.FeedItem;
import io.reactivex.functions.Consumer;
import okhttp3.ResponseBody;
import retrofit2.Response;

/** Gives the items of the first-launch feed to the user's cover stories while those have none yet. */
class FirstLaunchFeedResultHandler implements Consumer<Response<ResponseBody>> {
    final UserSession session;

    FirstLaunchFeedResultHandler(UserSession session) {
        this.session = session;
    }

    @Override
    public void accept(Response<ResponseBody> response) {
        ResponseBody body = response.body();
        Section coverStories = session.getCoverStories();
        if (!response.isSuccessful() || body == null || coverStories == null || !coverStories.getItems().isEmpty()) {
            return;
        }
        // blockingGet waits on the calling thread until the whole body is parsed, so all items are
        // set in one step.
        List<FeedItem> items = FeedUpdater.parseFeedItems(body).toList().blockingGet();
        coverStories.setItems(items);
        UserSession.log.info("first launch feed: %d items", items.size());
    }
}
