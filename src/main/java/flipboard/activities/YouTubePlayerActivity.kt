package flipboard.activities

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle

/**
 * Plays the YouTube video the intent names ("youtube_video_id") in the YouTube app, or on YouTube's site when no
 * app takes it, then steps out of the way.
 */
class YouTubePlayerActivity : FlipboardActivity() {
    /** Whether playback hides the system bars (in landscape). */
    @JvmField
    var immersive = false

    override fun getScreenName(): String? = "youtube_player"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        immersive = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        val videoId = intent.getStringExtra("youtube_video_id")
        if (videoId != null) {
            val appIntent = Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:$videoId"))
            startActivity(if (appIntent.resolveActivity(packageManager) != null) {
                appIntent
            } else {
                Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=$videoId"))
            })
        }
        finish()
    }
}
