/*
 * Connects lazily: the first play creates the browser, starts the connection and queues the
 * request until onConnected builds a MediaControllerCompat. The controller callback turns each
 * session state into a playing flag, and listeners get it together with the id of the last item
 * passed to play. When the connection is suspended the controller is dropped, and plays are queued
 * again until a controller exists.
 */
package flipboard.media

import android.content.ComponentName
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import flipboard.model.AudioItem
import flipboard.model.FeedItem
import flipboard.service.Section

/**
 * The app's side of audio playback: connects to [MediaPlaybackService] (a media browser client), plays or pauses an
 * audio item there and tells its state listeners (item id, playing) whenever the playback state changes.
 */
class AudioPlaybackController(private val context: Context) {
    /**
     * Ordered set: each listener is kept once and called in the order it was added.
     */
    private val stateListeners = LinkedHashSet<(String, Boolean) -> Unit>()
    private var controller: MediaControllerCompat? = null
    /**
     * Holds only the latest play asked for before connecting; an earlier one is replaced.
     */
    private var pendingPlay: (() -> Unit)? = null
    /**
     * Set by play even before connecting, so state callbacks report the item last requested.
     */
    private var currentItemId: String? = null
    private var playing = false
    /**
     * Prevents a second connect() while one is in progress.
     */
    private var connecting = false

    private val controllerCallback = object : MediaControllerCompat.Callback() {
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            // Buffering counts as playing; a null state counts as not playing.
            playing = state?.state == PlaybackStateCompat.STATE_PLAYING || state?.state == PlaybackStateCompat.STATE_BUFFERING
            notifyListeners()
        }
    }

    private val mediaBrowser: MediaBrowserCompat by lazy {
        MediaBrowserCompat(context, ComponentName(context, MediaPlaybackService::class.java), object : MediaBrowserCompat.ConnectionCallback() {
            override fun onConnected() {
                connecting = false
                // The session token exists only after connecting, which is why the controller is
                // built here.
                val mediaController = MediaControllerCompat(context, mediaBrowser.sessionToken)
                mediaController.registerCallback(controllerCallback)
                controller = mediaController
                // Runs the queued play, then clears it so it runs only once.
                pendingPlay?.invoke()
                pendingPlay = null
            }

            // Only the flag is reset; the queued play stays and runs if a later connection
            // succeeds.
            override fun onConnectionFailed() {
                connecting = false
            }

            override fun onConnectionSuspended() {
                controller?.unregisterCallback(controllerCallback)
                controller = null
            }
        }, null)
    }

    /** Whether [item] is the one playing now. */
    fun isPlayingItem(item: AudioItem<FeedItem>): Boolean = playing && item.id != null && item.id == currentItemId

    /** Same as [isPlayingItem]. */
    fun isPlaying(item: AudioItem<FeedItem>): Boolean = isPlayingItem(item)

    /** Plays [item] (of [section]) in the playback service, connecting to it first if needed. */
    fun play(item: AudioItem<FeedItem>, section: Section?) {
        // Recorded first, so state changes from this play carry its id.
        currentItemId = item.id
        val extras = Bundle()
        extras.putString(SessionCallback.EXTRA_TITLE, item.title)
        // Artist falls back to the name of the person who posted the item.
        extras.putString(SessionCallback.EXTRA_ARTIST, item.artist ?: item.postedBy)
        extras.putString(SessionCallback.EXTRA_IMAGE_URL, item.albumArtImage?.largestAvailableUrl)
        extras.putString(EXTRA_SECTION_ID, section?.remoteId)
        // Reads controller when invoked, not when created, so the queued copy uses the controller
        // set in onConnected.
        val start = { controller?.transportControls?.playFromUri(Uri.parse(item.mediaUrl), extras) ?: Unit }
        if (controller != null) {
            start()
        } else {
            pendingPlay = { start() }
            // While a connection is in progress only pendingPlay changes, so the last item
            // requested wins.
            if (!mediaBrowser.isConnected && !connecting) {
                connecting = true
                mediaBrowser.connect()
            }
        }
    }

    fun pause() {
        // Does nothing while no controller exists.
        controller?.transportControls?.pause()
    }

    fun addStateListener(listener: (String, Boolean) -> Unit) {
        stateListeners.add(listener)
    }

    fun removeStateListener(listener: (String, Boolean) -> Unit) {
        stateListeners.remove(listener)
    }

    private fun notifyListeners() {
        // Before any play there is no id, so nothing is reported.
        val itemId = currentItemId ?: return
        // Iterates a copy so a listener may remove itself while being called.
        stateListeners.toList().forEach { it(itemId, playing) }
    }

    companion object {
        const val EXTRA_SECTION_ID = "section_id"
    }
}
