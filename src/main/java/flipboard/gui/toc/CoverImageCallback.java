/*
 * Receives the bitmap requested for one cover slide and, if the page is still attached to a
 * window, shows it and starts its animation, which in turn schedules the following slide.
 */
package flipboard.gui.toc;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.rx.ImageSubscriber;
import flipboard.model.Image;
import flipboard.service.FlipboardManager;

class CoverImageCallback extends ImageSubscriber<Bitmap> {

    final CoverPage coverPage;
    final ImageView imageView;
    final Image image;

    CoverImageCallback(CoverPage coverPage, ImageView imageView, Image image) {
        this.coverPage = coverPage;
        this.imageView = imageView;
        this.image = image;
    }

    @Override
    public void onNext(Bitmap bitmap) {
        // A detached page drops the result, so no further slide is scheduled from this load.
        if (android.support.v4.view.ViewCompat.isAttachedToWindow(coverPage)) {
            imageView.setImageBitmap(bitmap);
            coverPage.animateIn(imageView, bitmap, image);
        }
    }
}
