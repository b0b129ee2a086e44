/*
 * Runs a task and then releases the wake lock it was given, in a finally block so a throwing task
 * still releases it.
 */
package flipboard.receivers;

import android.os.PowerManager;

final class WakeLockRunnable implements Runnable {
    final PowerManager.WakeLock wakeLock;
    final Runnable task;

    WakeLockRunnable(Runnable task, PowerManager.WakeLock wakeLock) {
        this.task = task;
        this.wakeLock = wakeLock;
    }

    @Override
    public void run() {
        try {
            this.task.run();
        } finally {
            this.wakeLock.release();
        }
    }
}
