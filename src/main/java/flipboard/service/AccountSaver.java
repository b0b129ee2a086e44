/*
 * Persists one account for the session's uid. It updates the stored row when the session map
 * already holds an account with the same service key, and inserts a new row otherwise. The service
 * descriptor and metadata are written as JSON bytes and the other profile columns as null. After
 * saving it refreshes the session map, clears the metadata's modified flag, reports the username,
 * and registers for push messages when the service is flipboard.
 */
package flipboard.service;

import android.content.ContentValues;
import flipboard.fcm.FcmManager;
import json.store.JsonHelper;

class AccountSaver extends DatabaseHandler {
    final UserSession session;
    final Account account;

    AccountSaver(UserSession session, Account account) {
        this.session = session;
        this.account = account;
    }

    @Override
    public void execute() {
        ContentValues values = new ContentValues();
        // Looked up before any change so that an update reuses the stored row id.
        Account existing = session.accounts.get(account.getServiceKey());
        values.put("uid", session.uid);
        values.put("descriptor", JsonHelper.toBytes(account.getUserService()));
        values.put("service", (byte[]) null);
        values.put("serviceId", (byte[]) null);
        values.put("name", (byte[]) null);
        values.put("screenName", (byte[]) null);
        values.put("email", (byte[]) null);
        values.put("image", (byte[]) null);
        values.put("profile", (byte[]) null);
        values.put("metaData", JsonHelper.toBytes(account.getMeta()));
        if (existing != null) {
            account.setAccountId(existing.getAccountId());
            // Unmodified incoming metadata is swapped for the stored metadata; if the two accounts
            // then compare equal, the method returns with no write, event or username report.
            if (!account.getMeta().modified) {
                account.setMeta(existing.getMeta());
                if (existing.equals(account)) {
                    return;
                }
            }
            updateRows(values, "id = ?", new String[]{String.valueOf(existing.getAccountId())});
            UserSession.log.info("Updated account: %s:%s", account.getService(), existing.getAccountId());
            session.accounts.put(account.getServiceKey(), account);
        } else {
            // insertRow returns a negative id when the insert fails; the account is still put in
            // the map and ACCOUNT_ADDED is still posted.
            account.setAccountId(insertRow(values));
            if (account.getAccountId() >= 0) {
                UserSession.log.debug("added account: %s", account);
            }
            session.accounts.put(account.getServiceKey(), account);
            session.stateEvents.post(new UserSession.StateChangeEvent(UserSession.UserEventType.ACCOUNT_ADDED, session, null, account));
            session.updateSectionsForAccount(account);
        }
        account.getMeta().modified = false;
        session.reportUsername(account);
        if ("flipboard".equals(account.getService())) {
            FcmManager.registerCurrentUser();
        }
    }
}
