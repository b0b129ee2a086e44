/*
 * Applies each loaded bitmap as the audio view's background. A null emission is skipped, so the
 * previous background stays in place.
 */
package flipboard.gui.section.item;

import android.graphics.drawable.BitmapDrawable;

import app.rx.ImageSubscriber;

class AudioBackgroundObserver extends ImageSubscriber<BitmapDrawable> {
    final AudioView view;

    AudioBackgroundObserver(AudioView view) {
        this.view = view;
    }

    @Override
    public void onNext(BitmapDrawable background) {
        if (background != null) {
            view.setBackground(background);
        }
    }
}
