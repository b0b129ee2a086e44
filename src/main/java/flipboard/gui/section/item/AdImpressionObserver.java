package flipboard.gui.section.item;

import app.rx.ImageSubscriber;
import flipboard.model.Ad;

class AdImpressionObserver extends ImageSubscriber<Ad> {
    final AdItemView view;

    AdImpressionObserver(AdItemView view) {
        this.view = view;
    }

    @Override
    public void onNext(Ad ad) {
        if (ad == view.ad) {
            view.viewCount.incrementAndGet();
        }
    }
}
