/*
 * Rx consumer that receives a picked image as a (uri, bitmap) pair, stores the uri in the
 * activity, shows the bitmap and refreshes the UI.
 */
package flipboard.activities;

import android.graphics.Bitmap;

import io.reactivex.functions.Consumer;
import android.util.Pair;

class ComposeImageConsumer implements Consumer<Pair<String, Bitmap>> {
    final FlipComposeActivity activity;

    ComposeImageConsumer(FlipComposeActivity activity) {
        this.activity = activity;
    }

    @Override // io.reactivex.functions.Consumer
    public void accept(Pair<String, Bitmap> pair) {
        String uri = pair.first;
        Bitmap image = pair.second;
        this.activity.navFrom[0] = uri;
        // Visibility 0 is View.VISIBLE, so the image view appears before the bitmap is set.
        this.activity.imageView.setVisibility(0);
        this.activity.imageView.setBitmap(image);
        this.activity.updateUi();
    }
}
