package flipboard.testing

import flapserver.FlapServer
import flipboard.AppProcess
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment

/** The process start of LaunchActivityTest: the server stand-in, its URL in the settings, the core made by CoreInitializer. */
abstract class ServerProcessTest {
    protected val server: FlapServer = FlapServer.start()
    protected val app = RuntimeEnvironment.getApplication()

    @Before
    fun startTheProcess() = AppProcess.start(server)

    @After
    fun stopServer() = server.stop()
}
