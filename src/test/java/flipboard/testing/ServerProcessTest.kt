package flipboard.testing

import flapserver.FlapServer
import flipboard.AppProcess
import org.junit.After
import org.junit.Assert.assertEquals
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

    /** Puts the [sections] (a form's encoded list of ids) on home's favorites on the server, as another device does. */
    protected fun addCarouselFavorites(sections: String) {
        val add = java.net.URL("${server.url()}/v1/userstate/addCarouselFavorites/1").openConnection() as java.net.HttpURLConnection
        add.requestMethod = "POST"
        add.doOutput = true
        add.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        add.outputStream.use { it.write("sections=$sections".toByteArray()) }
        assertEquals(200, add.responseCode)
    }
}
