// Stand-in for Helpshift SDK internals (com.helpshift:android-helpshift-aar 6.x/7.x, not served), under the
// obfuscated names the app/store and app/inbox islands call (real names unknown, renamed-names.md a2): the FAQ search service.
// No FAQs are held here: searches find nothing and indexing reports an unchanged index.
package com.helpshift.support;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public class s {
    private final Context context;

    public s(Context context) {
        this.context = context;
    }

    /** Searches the FAQs for [query]. */
    public ArrayList a(String query, C.a_2 searchType) {
        return new ArrayList();
    }

    /** Indexes the FAQs, then tells [successHandler]. */
    public void a(Handler successHandler, Handler failureHandler, Object filter) {
        Message message = successHandler.obtainMessage();
        message.what = com.helpshift.support.c.a_2.c;
        successHandler.sendMessage(message);
    }

    /** Drops the index. */
    public void d() {
    }
}
