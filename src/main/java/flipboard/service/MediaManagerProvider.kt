package flipboard.service

import flipboard.media.AudioPlaybackController

/**
 * Creates the [AudioPlaybackController] for the app context of [FlipboardManager].
 */
internal class MediaManagerProvider(private val service: FlipboardManager) :
    Function0<AudioPlaybackController> {
    override fun invoke(): AudioPlaybackController {
        return AudioPlaybackController(service.appContext)
    }
}
