/*
 * Runnable posted to the main looper that runs the wrapped task's inner task.
 */
package app.store;

class MainThreadTask implements Runnable {

    final WrappedTask outer;

    MainThreadTask(final WrappedTask outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.task.execute();
    }
}
