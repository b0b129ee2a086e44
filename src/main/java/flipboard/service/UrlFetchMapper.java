/*
 * Maps each URL to a download of its bytes through Downloader.observeBytes, updating the owner's
 * progress first.
 */
package flipboard.service;

import android.util.Pair;

import app.rx.ValueHolder;
import io.reactivex.Observable;
import flipboard.util.Downloader;
import io.reactivex.functions.Function;

class UrlFetchMapper implements Function<String, Observable<ValueHolder<Pair<byte[], String>>>> {
    final ProgressState owner;

    UrlFetchMapper(ProgressState owner) {
        this.owner = owner;
    }

    @Override
    public Observable<ValueHolder<Pair<byte[], String>>> apply(String u) {
        // Counted when the URL is mapped, before its download starts, so progress reflects fetches
        // begun rather than finished.
        owner.fetchedCount++;
        owner.updateProgress();
        return Downloader.observeBytes(u);
    }
}
