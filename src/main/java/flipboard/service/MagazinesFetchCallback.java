/*
 * Stores the non-contributor magazine fetch result on the session, using an empty list when none
 * arrives, and saves it with the contributor flag cleared. It shares magazineFetchState with the
 * contributor callback: it decrements on success or error and posts MAGAZINES_CHANGED only from
 * onNext when the count reaches zero.
 */
package flipboard.service;

import app.rx.ImageSubscriber;
import flipboard.model.MagazineListResult;

import java.util.ArrayList;

class MagazinesFetchCallback extends ImageSubscriber<MagazineListResult> {
    final UserSession session;

    MagazinesFetchCallback(UserSession session) {
        this.session = session;
    }

    @Override
    public void onError(Throwable error) {
        session.magazineFetchState.decrementAndGet();
        UserSession.log.debug("failure fetching magazines: %s", error);
    }

    @Override
    public void onNext(MagazineListResult listResult) {
        session.magazines = listResult.magazines;
        if (session.magazines == null) {
            session.magazines = new ArrayList();
        }
        session.saveMagazines(session.magazines, false);
        if (session.magazineFetchState.decrementAndGet() == 0) {
            session.stateEvents.post(new UserSession.StateChangeEvent(UserSession.UserEventType.MAGAZINES_CHANGED, session, null));
        }
    }
}
