/*
 * Replaces any Throwable from an image byte request with a ValueHolder holding null, so the stream
 * emits an empty result instead of failing.
 */
package flipboard.service;

import android.util.Pair;

import app.rx.ValueHolder;
import io.reactivex.functions.Function;

class EmptyOnErrorFunction implements Function<Throwable, ValueHolder<Pair<byte[], String>>> {
    final ImageFetchFunction owner;

    EmptyOnErrorFunction(ImageFetchFunction owner) {
        this.owner = owner;
    }

    @Override
    public ValueHolder<Pair<byte[], String>> apply(Throwable e) {
        return new ValueHolder<>(null);
    }
}
