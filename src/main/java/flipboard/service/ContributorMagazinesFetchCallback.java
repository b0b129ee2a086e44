/*
 * Stores the contributor-magazine fetch result on the session, using an empty list when none
 * arrives, and saves it with the contributor flag set. magazineFetchState counts outstanding
 * fetches: success and error both decrement it. The MAGAZINES_CHANGED event is posted only from
 * onNext, when that decrement reaches zero.
 */
package flipboard.service;

import app.rx.ImageSubscriber;
import flipboard.model.MagazineListResult;

import java.util.Collections;

class ContributorMagazinesFetchCallback extends ImageSubscriber<MagazineListResult> {
    final UserSession session;

    ContributorMagazinesFetchCallback(UserSession session) {
        this.session = session;
    }

    @Override
    public void onError(Throwable error) {
        session.magazineFetchState.decrementAndGet();
        UserSession.log.debug("failure fetching contributor magazines: %s", error);
    }

    @Override
    public void onNext(MagazineListResult listResult) {
        session.contributorMagazines = listResult.magazines;
        if (session.contributorMagazines == null) {
            session.contributorMagazines = Collections.emptyList();
        }
        session.saveMagazines(session.contributorMagazines, true);
        if (session.magazineFetchState.decrementAndGet() == 0) {
            session.stateEvents.post(new UserSession.StateChangeEvent(UserSession.UserEventType.MAGAZINES_CHANGED, session, null));
        }
    }

}
