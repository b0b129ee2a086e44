package com.rallelio.sdk.internal.core;

import com.rallelio.sdk.internal.commands.Command;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/*
 * CommandExecutor
 *
 * Runs the SDK's commands one at a time on its own thread, in queue order.
 */
public class CommandExecutor {

    private final LinkedBlockingDeque<Runnable> queue = new LinkedBlockingDeque<>();
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, queue,
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "ButtonCommands");
                    thread.setDaemon(true);
                    return thread;
                }
            });

    public CommandExecutor() {
        executor.prestartAllCoreThreads();
    }

    /** Runs the command before those already waiting. */
    public void dispatchFirst(Command<?> command) {
        queue.offerFirst(command);
    }
}
