package flipboard.service;

/** Loads the user's magazines from the database off the main thread. */
class UserSessionLoadTask implements Runnable {
    final UserSession owner;

    UserSessionLoadTask(UserSession owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.loadMagazines();
    }
}
