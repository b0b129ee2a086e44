package flipboard.activities;

import android.util.Pair;

import java.io.IOException;

import app.rx.ValueHolder;
import io.reactivex.functions.Consumer;

/** Fails the ad page when its image could not be downloaded (the ad callback then drops the ad). */
class AdPageBytesConsumer implements Consumer<ValueHolder<Pair<byte[], String>>> {
    final DetailActivity activity;

    AdPageBytesConsumer(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(ValueHolder<Pair<byte[], String>> bytes) throws IOException {
        if (bytes.getValue() == null || bytes.getValue().first == null) {
            throw new IOException("ad image not downloaded");
        }
    }
}
