package flipboard.util

import android.content.pm.PackageManager
import flipboard.service.FlipboardManager

/**
 * How YouTube videos play on this device: [STATE_PLAYER_API] with the embedded player (YouTubePlayerActivity, which
 * needs the YouTube app's player service), [STATE_APP] by handing the video to the YouTube app (when the embedded
 * player could not start), or [STATE_NONE] in a web view (no YouTube app).
 */
object YouTubeSupport {

    const val STATE_NONE = 0
    const val STATE_APP = 1
    const val STATE_PLAYER_API = 2

    private const val YOUTUBE_PACKAGE = "com.google.android.youtube"

    @JvmField
    val log: Logger = Logger.getLogger("youtube")

    private var state: Int? = null

    /** The current way to play YouTube videos; the player screen lowers it to [STATE_APP] when its player fails. */
    @JvmStatic
    var youtubeState: Int
        get() = state ?: detectState().also { state = it }
        set(value) {
            log.info("youtube state %s -> %s", state, value)
            state = value
        }

    private fun detectState(): Int = try {
        val info = FlipboardManager.instance.appContext.packageManager.getApplicationInfo(YOUTUBE_PACKAGE, 0)
        if (info.enabled) STATE_PLAYER_API else STATE_NONE
    } catch (e: PackageManager.NameNotFoundException) {
        STATE_NONE
    }
}
