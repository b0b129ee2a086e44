/*
 * Pager adapter that builds one black-backed media view per item and loads that item's image into
 * it. Subclasses only map an item to an Image. Pages are created in instantiateItem and removed in
 * destroyItem, and the view itself serves as the page key.
 */
package flipboard.gui;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import app.resources.R;
import flipboard.model.Image;
import flipboard.util.ImageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter that shows one media view per item.
 *
 * @param <T> item type that can be mapped to an Image
 */
public abstract class MediaPagerAdapter<T> extends PagerAdapter {
    public abstract Image getImage(T object);

    /**
     * This holds its own copy of the item references, so later changes to the caller's list do not
     * reach the pager.
     */
    private final List<T> items = new ArrayList<T>();
    private SparseArray<View> views = new SparseArray<>();

    public MediaPagerAdapter(List<T> items) {
        setItems(items);
    }

    private void setItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        // This runs from the constructor, so the item count is in place before any pager queries
        // it.
        notifyDataSetChanged();
    }

    private T getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // The object here is the view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
        views.remove(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public final View instantiateItem(final ViewGroup container, int position) {
        T object = getItem(position);

        FLMediaView imageView = new FLMediaView(container.getContext());
        // Black shows behind the image until the load completes.
        imageView.setBackgroundResource(R.color.black);
        ImageManager.createRequestBuilder(container.getContext()).load(getImage(object)).into(imageView);

        // The position's entry is overwritten if that page is instantiated again, and cleared in
        // destroyItem.
        views.put(position, imageView);
        container.addView(imageView);

        return imageView;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // An identity match works because instantiateItem returns the page view itself as its key.
        return view == object;
    }
}
