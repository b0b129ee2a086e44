/*
 * Exposes one shared LifecycleCallbacks instance, a NoOpCallbacks created when this class
 * initializes.
 */
package app.resources;

import app.lifecycle.LifecycleCallbacks;
import app.lifecycle.NoOpCallbacks;

public final class ServiceHolder {
    public static final LifecycleCallbacks helper = new NoOpCallbacks();
}
