/*
 * Task that defers its wrapped task to the Android main thread via MainThreadTask.
 */
package app.store;

import android.os.Handler;
import android.os.Looper;

class WrappedTask extends sdk.core.common.concurrency.Task {

    final sdk.core.common.concurrency.Task task;
    final TaskWrapperFactory factory;


    WrappedTask(final TaskWrapperFactory factory, final sdk.core.common.concurrency.Task task) {
        this.factory = factory;
        this.task = task;
    }

    // Hands the wrapped task over to the main thread.
    @Override
    public void execute() {
        // Returns at once; the inner task runs later on the main looper, even when execute is
        // itself called on the main thread.
        new Handler(Looper.getMainLooper()).post(new MainThreadTask(this));
    }
}
