package flipboard.app.flip;

/**
 * A detail view with pages of its own that the pager flips through before moving to the next view.
 */
public interface FlippableView {
    int getCurrentPage();

    void setCurrentPage(int page);

    int getPageCount();

    /** Index of the pager view that follows this one. */
    void setNextViewIndex(int index);
}
