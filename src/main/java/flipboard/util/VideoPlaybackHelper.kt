/*
 * Decides how feed videos play: whether autoplay is allowed, which player type an item needs, and
 * the logging name for each type.
 */
package flipboard.util

import flipboard.model.FeedItem
import flipboard.service.FlipboardManager

object VideoPlaybackHelper {

    /**
     * Whether videos in feeds should start playing automatically.
     */
    @JvmStatic
    fun isAutoplayEnabled(): Boolean {
        // Autoplay needs both network modes off and the user preference on, and the preference
        // defaults to true when unset.
        return !FlipboardManager.instance.networkManager2.shouldPreferCache
                && !FlipboardManager.instance.networkManager2.isVideoOnlyMode
                && FlipboardManager.instance.prefs.getBoolean("pref_key_autoplay_video_in_feeds", true)
    }

    fun resolveVideoType(item: FeedItem): VideoType {
        // Throws NullPointerException when the item has neither a video site URL nor a source URL.
        val videoUrl = item.videoSiteURL ?: item.sourceURL ?: throw NullPointerException()
        val sourceType = if (null != item.h264URL || videoUrl.endsWith(".mp4")) "h264" else "video"
        // Checks run in order, with embed HTML first; a youtube.com item with an h264URL therefore
        // resolves to NATIVE, not a YouTube type.
        return when {
            null != item.videoEmbedHTML -> VideoType.EMBEDDED_WEBVIEW
            "h264" == sourceType -> VideoType.NATIVE
            // State 1 maps to the app, 2 to the API player, and any other value to a web view.
            videoUrl.contains("youtube.com") -> when (YouTubeSupport.youtubeState) {
                1 -> VideoType.YOUTUBE_APP
                2 -> VideoType.YOUTUBE_API
                else -> VideoType.YOUTUBE_WEBVIEW
            }
            else -> VideoType.WEBVIEW
        }
    }

    fun getVideoTypeName(videoType: VideoType): String {
        return when (videoType) {
            VideoType.EMBEDDED_WEBVIEW -> "embedded_webview"
            VideoType.NATIVE -> "native"
            VideoType.WEBVIEW -> "webview"
            VideoType.YOUTUBE_API -> "youtubeApi"
            VideoType.YOUTUBE_APP -> "youtubeApp"
            VideoType.YOUTUBE_WEBVIEW -> "youtubeWebview"
        }
    }

    enum class VideoType {
        EMBEDDED_WEBVIEW,
        NATIVE,
        YOUTUBE_API,
        YOUTUBE_APP,
        YOUTUBE_WEBVIEW,
        WEBVIEW
    }
}
