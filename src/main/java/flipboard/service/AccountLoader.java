/*
 * Reads each stored account row for the session's uid, builds an Account from the current cursor
 * row, files it in the session map by service key and reports its username.
 */
package flipboard.service;

class AccountLoader extends DatabaseHandler {
    final UserSession session;

    AccountLoader(UserSession session) {
        this.session = session;
    }

    @Override
    public void execute() {
        runQuery("SELECT * FROM ACCOUNTS where uid = ?", new String[]{session.uid});
        while (cursor.moveToNext()) {
            Account a = new Account(session, this);
            session.accounts.put(a.getServiceKey(), a);
            session.reportUsername(a);
        }
    }
}
