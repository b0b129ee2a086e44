/*
 * Serves as both the preparer and the metadata provider of an ExoPlayer media session connector,
 * so the metadata built on prepare is what the session later reports. Only the uri actions are
 * listed, and the other prepare entry points do nothing. Each prepare replaces the stored metadata
 * and gives the player a new HTTP source.
 */
package flipboard.media

import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory

/**
 * What the media session asks of the player: it prepares the audio of a uri (the client puts the title, artist and
 * art url in the extras) and describes what plays now.
 */
internal class SessionCallback(private val service: MediaPlaybackService, private val player: SimpleExoPlayer) :
    MediaSessionConnector.PlaybackPreparer, MediaSessionConnector.MediaMetadataProvider {

    /**
     * Null until the first uri prepare, then it describes the uri prepared last.
     */
    private var metadata: MediaMetadataCompat? = null

    /**
     * Both uri actions are listed, and both are handled by onPrepareFromUri.
     */
    override fun getSupportedPrepareActions(): Long =
        PlaybackStateCompat.ACTION_PREPARE_FROM_URI or PlaybackStateCompat.ACTION_PLAY_FROM_URI

    /**
     * These entry points aren't listed as supported, so they are left empty.
     */
    override fun onPrepare() {}

    override fun onPrepareFromMediaId(mediaId: String, extras: Bundle?) {}

    override fun onPrepareFromSearch(query: String, extras: Bundle?) {}

    override fun onPrepareFromUri(uri: Uri, extras: Bundle?) {
        metadata = MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, uri.toString())
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, extras?.getString(EXTRA_TITLE))
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, extras?.getString(EXTRA_ARTIST))
            .putString(MediaMetadataCompat.METADATA_KEY_ART_URI, extras?.getString(EXTRA_IMAGE_URL))
            .build()
        // The package name serves as the HTTP user agent, and the source extracts from a single
        // progressive file.
        val source = ExtractorMediaSource.Factory(DefaultHttpDataSourceFactory(service.packageName)).createMediaSource(uri)
        // Replaces whatever source the player had before.
        player.prepare(source)
    }

    /**
     * The player argument is ignored, and the stored value is returned.
     */
    override fun getMetadata(player: Player): MediaMetadataCompat? = metadata

    companion object {
        /**
         * The extras keys that AudioPlaybackController fills in when it plays.
         */
        const val EXTRA_TITLE = "title"
        const val EXTRA_ARTIST = "artist"
        const val EXTRA_IMAGE_URL = "image_url"
    }
}
