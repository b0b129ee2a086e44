/*
 * Answers the notification manager from the service's media controller: title and artist come from
 * the session metadata, and a tap opens the session activity.
 */
package flipboard.media

import android.app.PendingIntent
import android.graphics.Bitmap
import android.support.v4.media.MediaMetadataCompat
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerNotificationManager

/** What the playback notification shows: the title and artist of what plays, and the app when tapped. */
internal class DescriptionAdapter(private val service: MediaPlaybackService) : PlayerNotificationManager.MediaDescriptionAdapter {

    /**
     * The title falls back to an empty string when no metadata is set yet, since this method can't
     * return null.
     */
    override fun getCurrentContentTitle(player: Player): String =
        service.mediaController.metadata?.getString(MediaMetadataCompat.METADATA_KEY_TITLE) ?: ""

    override fun createCurrentContentIntent(player: Player): PendingIntent? = service.mediaController.sessionActivity

    /**
     * Null when there is no metadata or no artist.
     */
    override fun getCurrentContentText(player: Player): String? =
        service.mediaController.metadata?.getString(MediaMetadataCompat.METADATA_KEY_ARTIST)

    /**
     * No large icon; the callback is never used.
     */
    override fun getCurrentLargeIcon(player: Player, callback: PlayerNotificationManager.BitmapCallback): Bitmap? = null
}
