package flipboard.service;

import android.util.Pair;

import app.rx.ValueHolder;
import e.b.p;
import flipboard.util.Downloader;
import io.reactivex.functions.Function;

class UrlFetchMapper implements Function<String, p<ValueHolder<Pair<byte[], String>>>> {
    final ProgressState owner;

    UrlFetchMapper(ProgressState owner) {
        this.owner = owner;
    }

    @Override
    public p<ValueHolder<Pair<byte[], String>>> apply(String u) {
        owner.fetchedCount++;
        owner.updateProgress();
        return Downloader.observeBytes(u);
    }
}
