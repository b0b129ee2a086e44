package flipboard.gui;

import android.graphics.Bitmap;

import app.rx.ImageSubscriber;
import flipboard.model.Image;

/** Puts the loaded image into its {@link PanningImageView} and remembers which image that is. */
class PanningImageObserver extends ImageSubscriber<Bitmap> {
    final PanningImageView view;
    final Image image;

    PanningImageObserver(PanningImageView view, Image image) {
        this.view = view;
        this.image = image;
    }

    @Override
    public void onNext(Bitmap bitmap) {
        view.imageUrl = image.getLargestAvailableUrl();
        view.imageView.setImageBitmap(bitmap);
        view.imageView.setTranslationX(0.0F);
        view.requestLayout();
    }
}
