/*
 * Feeds a ViewPager one ImageView per Asset. Each page is created on demand, handed to the
 * ImageLoader by its URL and added to the container, then removed when the pager destroys it. The
 * padImages flag chooses between padded, fitted images and cropped full-bleed ones.
 */
package com.rallelio.sdk.internal.views;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rallelio.sdk.internal.ImageLoader;
import com.rallelio.sdk.internal.models.Asset;

import java.util.List;

/*
 * ImageLoadingAdapter
 *
 * Pages of a card's image carousel, each image loaded by the ImageLoader.
 */
public class ImageLoadingAdapter extends PagerAdapter {

    private final ImageLoader imageLoader;
    private final List<Asset> images;
    private final boolean padImages;

    public ImageLoadingAdapter(ImageLoader imageLoader, List<Asset> images, boolean padImages) {
        this.imageLoader = imageLoader;
        this.images = images;
        this.padImages = padImages;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        if (padImages) {
            // Converts 16dp to pixels; at density 2.0, for example, the padding is 32 px on each
            // side.
            int padding = (int) (16 * container.getResources().getDisplayMetrics().density);
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        imageLoader.load(images.get(position).getUrl(), imageView);
        container.addView(imageView);
        // The page key is the view itself, which is what isViewFromObject relies on.
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem returned; the pager passes that same object back
        // here.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
