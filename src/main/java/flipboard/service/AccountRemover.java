/*
 * Deletes each given account's row by id, then drops it from the session's account map, clears its
 * username and posts one ACCOUNT_REMOVED event per account.
 */
package flipboard.service;

import java.util.List;

class AccountRemover extends DatabaseHandler {
    final UserSession session;

    final List accounts;

    AccountRemover(UserSession userSession, List accounts) {
        this.session = userSession;
        this.accounts = accounts;
    }

    @Override
    public void execute() {
        // One argument array is reused; its single slot is overwritten with each account's id
        // before that account's delete.
        String[] where = new String[1];
        for (Account a : (List<Account>) accounts) {
            where[0] = String.valueOf(a.getAccountId());
            UserSession.log.info("removing account: %s", a);
            // A delete that touches no rows or several is only logged, and the session is still
            // updated below.
            deleteRows2("id = ?", where);
            session.accounts.remove(a.getServiceKey());
            session.clearUsername(a);
            session.stateEvents.post(new UserSession.StateChangeEvent(UserSession.UserEventType.ACCOUNT_REMOVED, session, null));
        }
    }
}
