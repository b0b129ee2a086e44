/*
 * Base of the SDK's background work. run calls execute on whatever thread runs it, then posts the
 * outcome to the main thread: onResult with the value, or onError after an Exception has been
 * logged. Subclasses implement only execute.
 */
package com.rallelio.sdk.internal.commands;

import android.os.Handler;
import android.os.Looper;

import com.rallelio.sdk.internal.core.FailableReceiver;
import com.rallelio.sdk.internal.util.ButtonLog;

/*
 * Command
 *
 * Work run by the CommandExecutor off the main thread; its result or failure reaches the receiver on the main thread.
 */
public abstract class Command<T> implements Runnable {

    private final FailableReceiver<T> receiver;
    /**
     * Bound to the main looper, so a command can be built on any thread and still deliver on the
     * main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected Command(FailableReceiver<T> receiver) {
        this.receiver = receiver;
    }

    protected abstract T execute() throws Exception;

    @Override
    public final void run() {
        T result;
        try {
            result = execute();
        } catch (Exception e) {
            ButtonLog.warnFormat(getClass().getSimpleName(), "Command failed: %s", e.toString());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    receiver.onError();
                }
            });
            return;
        }
        final T delivered = result;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                receiver.onResult(delivered);
            }
        });
    }
}
