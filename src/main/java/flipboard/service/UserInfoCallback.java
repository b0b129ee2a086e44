/*
 * Applies fetched user info to the session: the profile, services, magazines and server state are
 * merged in, and the statistics are saved when they differ. The optional listener gets onFailure
 * with null on error, and onSuccess with null after any response, including an empty one.
 */
package flipboard.service;

import app.rx.ImageSubscriber;
import flipboard.model.UserInfo;
import flipboard.model.UserState;
import flipboard.util.Logger;

class UserInfoCallback extends ImageSubscriber<UserInfo> {

    final UserSession session;

    final FlapClient.ResultCallback listener;

    UserInfoCallback(UserSession session, FlapClient.ResultCallback listener) {
        this.session = session;
        this.listener = listener;
    }

    @Override
    public void onError(Throwable error) {
        Logger.MAIN.debug("failure: %s", error.getMessage());
        if (listener != null) {
            listener.onFailure(null);
        }
    }

    @Override
    public void onNext(UserInfo response) {
        UserInfo user = response.get();
        if (!user.empty()) {
            session.privateProfile = user.privateProfile;
            session.updateServices(user.myServices, user.myReadLaterServices);
            session.replaceMagazines(user.magazines);
            session.mergeServerState(new UserState(user));
            // Requires the session's userState to be set after the merge, because its statistics
            // are read here.
            if (user.userState != null && !user.userState.equals(session.userState.statistics)) {
                session.userState.statistics = user.userState;
                session.saveUserState();
            }
        }
        if (listener != null) {
            listener.onSuccess(null);
        }
    }
}
