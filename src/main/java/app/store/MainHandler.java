/*
 * Handler that IndexRunnable passes to searchService.a. For any message whose what differs from
 * a_2.c, it calls searchService.d() and then f_2.b().
 */
package app.store;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {
    final IndexRunnable owner;

    MainHandler(IndexRunnable owner) {
        // With no Looper argument, it binds to the looper of the creating thread.
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != com.helpshift.support.c.a_2.c) {
            owner.owner.searchService.d();
            com.helpshift.support.n.f_2.b();
        }
    }
}
