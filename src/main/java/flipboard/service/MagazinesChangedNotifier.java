/*
 * Reloads the session's magazines, then posts MAGAZINES_CHANGED, so listeners are notified only
 * after the reload call returns.
 */
package flipboard.service;

class MagazinesChangedNotifier implements Runnable {
    final UserSession session;

    MagazinesChangedNotifier(UserSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        session.loadMagazines();
        session.stateEvents.post(new UserSession.StateChangeEvent(UserSession.UserEventType.MAGAZINES_CHANGED, session, null));
    }
}
