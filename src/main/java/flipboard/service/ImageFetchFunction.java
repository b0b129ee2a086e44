/*
 * Maps an image URL to a byte-fetch Observable and counts requests in the given ProgressState.
 * Each call increments loadCount and publishes before the request is built. Errors become an empty
 * ValueHolder through EmptyOnErrorFunction, so a failed URL emits a value rather than an error.
 */
package flipboard.service;

import android.util.Pair;

import app.rx.ValueHolder;
import io.reactivex.Observable;
import io.reactivex.functions.Function;
import flipboard.util.ImageManager;

class ImageFetchFunction implements Function<String, Observable<ValueHolder<Pair<byte[], String>>>> {
    final ProgressState state;

    ImageFetchFunction(ProgressState state) {
        this.state = state;
    }

    @Override
    public Observable<ValueHolder<Pair<byte[], String>>> apply(String url) {
        state.loadCount++;
        state.publish();
        return ImageManager.createRequestBuilder(FlipboardManager.getInstance().getAppContext())
                        .load(url).bytes().onErrorReturn(new EmptyOnErrorFunction(this));
    }
}
