package flipboard.app.flip;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The flip events of the flipping views. Views queue their events with {@link #post} and hand them out with
 * {@link #flush}; subscribers read them from {@link #events()}.
 */
public final class AppEvents implements PageFlip {

    public enum FlipEventType {
        FLIP_STARTED, FLIP_WILL_COMPLETE, FLIPS_IDLE
    }

    public static class FlipEvent {
        public final FlipEventType type;
        /** Id of the flipping view the event comes from. */
        public final int id;
        /** The page the event is about, or null. */
        public final ChildHostView host;
        public final Direction direction;

        public FlipEvent(FlipEventType type, int id, ChildHostView host, Direction direction) {
            this.type = type;
            this.id = id;
            this.host = host;
            this.direction = direction;
        }
    }

    private static final Subject<FlipEvent> subject = PublishSubject.<FlipEvent>create().toSerialized();
    private static final List<FlipEvent> pending = new ArrayList<>();
    private static int index;
    private static int cancelledFlips;

    private AppEvents() {
    }

    public static Observable<FlipEvent> events() {
        return subject.hide();
    }

    /** Queues an event; it goes out with the next {@link #flush()}. */
    public static void post(FlipEvent event) {
        synchronized (pending) {
            pending.add(event);
        }
    }

    /** Sends the queued events out. */
    public static void flush() {
        List<FlipEvent> out;
        synchronized (pending) {
            if (pending.isEmpty()) {
                return;
            }
            out = new ArrayList<>(pending);
            pending.clear();
        }
        for (FlipEvent event : out) {
            subject.onNext(event);
        }
    }

    /** Records the number of flips the renderer finished in its last frame. */
    public static void setIndex(int index) {
        AppEvents.index = index;
    }

    /** Counts flips dropped before they finished (bitmaps released while flipping). */
    public static void trackCancelledFlips(int count) {
        cancelledFlips += count;
    }
}
