package flipboard.app.flip;

import android.opengl.GLSurfaceView;

/**
 * What the page-curl renderer and its pages report to the view that owns them: flips started by the user,
 * and pages and directions the renderer is done with. {@link #section} is the surface the renderer draws on.
 */
public abstract class ActivityLifecycleListener {
    public final GLSurfaceView section;

    protected ActivityLifecycleListener(GLSurfaceView section) {
        this.section = section;
    }

    /** A page started to flip in the given direction. */
    public abstract void onFlip(PageFlip.Direction direction);

    /** Whether the flip just started goes through (true) or falls back (false). */
    public abstract void onFlipResult(boolean flipped);

    /** The renderer is done with a flip in the given direction. */
    public abstract void releaseDirection(PageFlip.Direction direction);

    /** The renderer is done flipping the page. */
    public abstract void releasePage(Page page);
}
