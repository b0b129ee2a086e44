package flipboard.app.flip;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ViewFlipper;

/**
 * A page of the detail pager: shows {@link #getView()}, with one page unless a subclass has more.
 */
public abstract class DetailView extends ViewFlipper {

    public DetailView(Context context) {
        super(context);
    }

    /** The view shown for this page. */
    public abstract View getView();

    public int getCurrentPage() {
        return 0;
    }

    public void setCurrentPage(int page) {
    }

    public int getPageCount() {
        return 1;
    }

    public void setNextViewIndex(int index) {
    }

    /** Draws the given page of the view into the canvas (the snapshot the page curl uses). */
    public void drawPage(Canvas canvas, int index) {
        getView().draw(canvas);
    }
}
