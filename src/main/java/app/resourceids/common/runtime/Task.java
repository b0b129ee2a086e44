package app.resourceids.common.runtime;

/**
 * A unit of work of the support SDK's runtime, queued and run on one of its task queues.
 */
public abstract class Task implements Runnable {

    @Override
    public abstract void run();
}
