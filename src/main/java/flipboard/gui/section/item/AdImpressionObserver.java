/*
 * Counts impressions for an ad view. Each emitted Ad that is the very same object as the view's
 * current ad increments its viewCount, and any other Ad is ignored. The subscription handle is
 * kept so that dispose can cancel it, and isDisposed reports false until a subscription arrives.
 */
package flipboard.gui.section.item;

import app.rx.ImageSubscriber;
import flipboard.model.Ad;
import io.reactivex.disposables.Disposable;

class AdImpressionObserver extends ImageSubscriber<Ad> implements Disposable {
    final AdItemView view;
    private Disposable upstream;

    AdImpressionObserver(AdItemView view) {
        this.view = view;
    }

    @Override
    public void onSubscribe(Disposable d) {
        upstream = d;
    }

    @Override
    public void onNext(Ad ad) {
        if (ad == view.ad) {
            view.viewCount.incrementAndGet();
        }
    }

    @Override
    public void dispose() {
        if (upstream != null) {
            upstream.dispose();
        }
    }

    @Override
    public boolean isDisposed() {
        return upstream != null && upstream.isDisposed();
    }
}
