/*
 * Wraps each task in a new WrappedTask so that running it posts the original task to the Android
 * main thread.
 */
package app.store;

class TaskWrapperFactory implements sdk.core.common.concurrency.TaskWrapper {

    final PlatformImpl owner;

    TaskWrapperFactory(final PlatformImpl owner) {
        this.owner = owner;
    }

    @Override
    public sdk.core.common.concurrency.Task wrap(sdk.core.common.concurrency.Task task) {
        return new WrappedTask(this, task);
    }
}
