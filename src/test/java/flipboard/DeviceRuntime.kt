package flipboard

import org.junit.runner.Description
import org.junit.runner.notification.RunListener

/**
 * Test-run setup (surefire's listener): a device's runtime always has a default uncaught-exception handler, which
 * flipboard.util.Logger chains to as the core starts; the test JVM has none, so one is set before the tests run.
 */
class DeviceRuntime : RunListener() {
    override fun testRunStarted(description: Description?) {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler { _, throwable -> throw throwable }
        }
    }
}
