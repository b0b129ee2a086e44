/*
 * Counts each completed image fetch: every emitted holder, empty or not, increments refreshCount
 * and publishes the ProgressState.
 */
package flipboard.service;

import android.util.Pair;

import app.rx.ValueHolder;
import io.reactivex.functions.Consumer;

class RefreshCounterConsumer implements Consumer<ValueHolder<Pair<byte[], String>>> {
    final ProgressState state;

    RefreshCounterConsumer(ProgressState state) {
        this.state = state;
    }

    @Override
    public void accept(ValueHolder<Pair<byte[], String>> p) {
        state.refreshCount++;
        state.publish();
    }
}
