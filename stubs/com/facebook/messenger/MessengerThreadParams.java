// Stand-in for the Facebook Messenger platform SDK (com.facebook.android:facebook-messenger 4.38, which needs an
// initialised Facebook SDK): the thread a Messenger reply or compose flow came from.
package com.facebook.messenger;

import java.util.List;

public class MessengerThreadParams {
    public enum Origin {
        REPLY_FLOW, COMPOSE_FLOW, UNKNOWN
    }

    public final String threadToken;
    public final String metadata;
    public final List<String> participants;
    public final Origin origin;

    public MessengerThreadParams(Origin origin, String threadToken, String metadata, List<String> participants) {
        this.threadToken = threadToken;
        this.metadata = metadata;
        this.participants = participants;
        this.origin = origin;
    }
}
