package flipboard.app.flip;

/**
 * The page before the first one, drawn with the renderer's default texture.
 */
public class StartBookEnd extends Page {
    public StartBookEnd(ActivityLifecycleListener flipListener, PageFlipRenderer flippingBook) {
        super(flipListener, flippingBook);
        angle = 0;
    }
}
