/*
 * Runs on the indexing HandlerThread, so new Handler() binds to that thread's looper, and
 * MainHandler binds the same way.
 */
package app.store;

import android.os.Handler;

class IndexRunnable implements Runnable {
    final SearchIndexer owner;

    IndexRunnable(SearchIndexer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.searchService.a(new MainHandler(this), new Handler(), null);
    }
}
