/*
 * Listens for favorites events and, when one reports an added item, finds the current user's
 * magazine whose remote id matches and hands it to the picker's flipInto.
 */
package flipboard.gui;

import flipboard.model.Magazine;

import app.rx.ImageSubscriber;
import flipboard.io.FavoritesManager;
import flipboard.service.FlipboardManager;

import java.util.Iterator;

class MagazineLookupCallback extends ImageSubscriber<FavoritesManager.FavoritesEvent> {
    final FlipCommentary picker;

    MagazineLookupCallback(FlipCommentary picker) {
        this.picker = picker;
    }

    @Override
    public void onNext(FavoritesManager.FavoritesEvent favoritesEvent) {
        // The base handler runs first for every event, including those not handled here.
        super.onNext(favoritesEvent);
        if (favoritesEvent instanceof FavoritesManager.FavoritesEvent.AddedEvent) {
            String magId = ((FavoritesManager.FavoritesEvent.AddedEvent) favoritesEvent).getRemoteId();
            Iterator<Magazine> it = FlipboardManager.getInstance().getCurrentUser().getAllMagazines().iterator();
            while (it.hasNext()) {
                Magazine m = it.next();
                // Only the first matching magazine is flipped into; with no match the event is
                // ignored.
                if (m.remoteid.equals(magId)) {
                    picker.flipInto(m);
                    return;
                }
            }
        }
    }
}
