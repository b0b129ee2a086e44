/*
 * Adds a domain to the user's muted source domains. run returns false when the user state, its
 * state or its data is missing, and true otherwise, even when the domain was already muted; the
 * contains check keeps the list free of duplicates.
 */
package flipboard.service;

import flipboard.model.UserState;

class MuteDomainTask implements UserSession.SyncGuard {
    final UserSession owner;
    final String domain;

    MuteDomainTask(UserSession owner, String domain) {
        this.owner = owner;
        this.domain = domain;
    }

    @Override
    public boolean run() {
        UserState userState = owner.userState;
        boolean success = userState != null && userState.state != null && userState.state.data != null;
        if (success && !owner.userState.state.data.mutedSourceDomains.contains(domain)) {
            owner.userState.state.data.mutedSourceDomains.add(domain);
        }
        return success;
    }
}
