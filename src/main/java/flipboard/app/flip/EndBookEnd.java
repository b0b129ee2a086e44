package flipboard.app.flip;

/**
 * The page after the last one, drawn with the renderer's default texture.
 */
public class EndBookEnd extends Page {
    public EndBookEnd(ActivityLifecycleListener flipListener, PageFlipRenderer flippingBook) {
        super(flipListener, flippingBook);
    }
}
