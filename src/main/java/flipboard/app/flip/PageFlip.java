package flipboard.app.flip;

/**
 * A flip from one page to the next or the previous one. {@link AppEvents} shares its {@link Direction}.
 */
public interface PageFlip {
    enum Direction {
        NEXT, PREVIOUS
    }
}
