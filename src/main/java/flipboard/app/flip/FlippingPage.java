package flipboard.app.flip;

import java.util.concurrent.Future;

/**
 * A page drawn only while a flip runs (front and back pair in the renderer), dropped when the flip ends.
 */
class FlippingPage extends Page {
    /** Work that must be done before the flip may end (e.g. the snapshot of the next page), or null. */
    Future<?> finisher;
    /** True to keep the page flipping until its finisher is done and it needs no load. */
    boolean waitForFinish;

    FlippingPage(ActivityLifecycleListener flipListener, PageFlipRenderer flippingBook) {
        super(flipListener, flippingBook);
    }
}
