package flipboard.service;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import okhttp3.ResponseBody;
import retrofit2.Response;

/** A first-launch feed that cannot be had is logged and skipped (the cover stories load the usual way). */
class FirstLaunchFeedErrorHandler implements Function<Throwable, Observable<Response<ResponseBody>>> {
    final UserSession session;

    FirstLaunchFeedErrorHandler(UserSession session) {
        this.session = session;
    }

    @Override
    public Observable<Response<ResponseBody>> apply(Throwable e) {
        UserSession.log.warn("first launch feed of %s failed: %s", session.uid, e);
        return Observable.empty();
    }
}
