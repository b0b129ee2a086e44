/*
 * Logs, at debug level, that the first-launch feed request of the session's user completed; every
 * other event keeps the behaviour inherited from ImageSubscriber.
 */
package flipboard.service;

import app.rx.ImageSubscriber;
import okhttp3.ResponseBody;
import retrofit2.Response;

/** Ends the first-launch feed request. */
class FirstLaunchFeedSubscriber extends ImageSubscriber<Response<ResponseBody>> {
    final UserSession session;

    FirstLaunchFeedSubscriber(UserSession session) {
        this.session = session;
    }

    @Override
    public void onComplete() {
        UserSession.log.debug("first launch feed request of %s done", session.uid);
    }
}
