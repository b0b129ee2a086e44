package flipboard.service;

/** Stores an account whose metadata changed (tokens, share targets, read-later flag) in the accounts table. */
class AccountUpdateTask implements Runnable {
    final Account account;

    AccountUpdateTask(Account account) {
        this.account = account;
    }

    @Override
    public void run() {
        if (account.meta.modified) {
            account.manager.saveAccount(account);
        }
    }
}
