package flipboard.util;

import android.os.SystemClock;

/**
 * Measures how long something stays active (an ad on screen, a video playing): each change from inactive to active
 * starts a session, the change back ends it and tells the listener how long it lasted.
 */
public class ActiveTimer {

    /** Told when a session starts and ends. */
    public interface Listener {
        default void onSessionStarted() {
        }

        void onSessionEnded(long durationMs);
    }

    private final Listener listener;
    private boolean active;
    private long sessionStart;

    public ActiveTimer(Listener listener) {
        this.listener = listener;
    }

    public boolean isActive() {
        return active;
    }

    /** Starts or ends a session when {@code active} differs from the current state; repeats change nothing. */
    public void setActive(boolean active) {
        if (active == this.active) {
            return;
        }
        this.active = active;
        if (active) {
            sessionStart = SystemClock.elapsedRealtime();
            listener.onSessionStarted();
        } else {
            listener.onSessionEnded(SystemClock.elapsedRealtime() - sessionStart);
        }
    }

    /** Same as {@link #setActive}, for callers that check visibility. */
    public void check(boolean active) {
        setActive(active);
    }
}
