package flipboard.util;

import android.widget.ImageView;

import io.reactivex.functions.Predicate;

/** Passes image views that have been laid out with a size, so the image can be loaded at that size. */
enum LayoutReadyFilter implements Predicate<ImageView> {
    INSTANCE;

    @Override
    public boolean test(ImageView imageView) {
        return imageView.getWidth() > 0 && imageView.getHeight() > 0;
    }
}
