package flipboard.flip;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import flipboard.service.FlipboardManager;

/**
 * Gives a {@link FlipView} its pages, as a pager adapter does: the page count, and the page objects that
 * {@link #instantiateItem} adds to the flip view and {@link #destroyItem} takes away.
 */
public abstract class FlipAdapter {
    private final DataSetObservable observable = new DataSetObservable();

    public abstract int getCount();

    /** Adds the page at the given position to the container and returns the object that stands for it. */
    public abstract Object instantiateItem(ViewGroup container, int position);

    /** Takes the page at the given position out of the container. */
    public abstract void destroyItem(ViewGroup container, int position, Object object);

    /** Whether the view is the page that the object returned by {@link #instantiateItem} stands for. */
    public abstract boolean isViewFromObject(View view, Object object);

    /** The position of the page that the object stands for now, or -1 when it is no longer one of the pages. */
    public int getItemPosition(Object object) {
        return -1;
    }

    /** Tells the flip view that the pages changed. */
    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    protected String getString(int resId) {
        return FlipboardManager.getInstance().getString(resId);
    }
}
