/*
 * A sync guard that removes the given domains from the session's muted source domains. It returns
 * true only when the user state, its state and its data all exist; otherwise it changes nothing
 * and returns false.
 */
package flipboard.service;

import flipboard.model.UserState;

import java.util.List;

class MutedDomainRemover implements UserSession.SyncGuard {
    final List domains;

    final UserSession session;

    MutedDomainRemover(UserSession userSession, List domains) {
        this.session = userSession;
        this.domains = domains;
    }

    @Override  // flipboard.service.UserSession$SyncGuard
    public boolean run() {
        boolean hasData = true;
        UserState userState = this.session.userState;
        if(userState == null || userState.state == null || userState.state.data == null) {
            hasData = false;
        }

        if(hasData) {
            this.session.userState.state.data.mutedSourceDomains.removeAll(this.domains);
        }

        return hasData;
    }
}
