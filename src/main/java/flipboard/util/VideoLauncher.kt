/*
 * Opens videos in whichever player fits: the public launch methods either go through startVideo or
 * build a VideoActivity intent directly. startVideo sends YouTube links, found by feed service or
 * host, to the YouTube app, the in-app player or a plain view intent, according to
 * YouTubeSupport.youtubeState. Other links go to VideoActivity when a playable H.264 URL can be
 * found, and to a view intent otherwise. Ad and transition launches pass the URL, metrics and
 * orientation straight to VideoActivity. In-app players are started for a result with request code
 * 101, and the KEY_ constants name the shared intent extras.
 */
package flipboard.util

import android.app.ActivityOptions
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import app.resources.AnimRes
import flipboard.activities.FlipboardActivity
import flipboard.activities.VideoActivity
import flipboard.activities.YouTubePlayerActivity
import flipboard.model.Ad
import flipboard.model.AdMetricValues
import flipboard.model.FeedItem
import flipboard.service.FeedItemCache
import flipboard.service.Section

object VideoLauncher {

    private const val KEY_VIDEO_URL = "video_url"
    private const val KEY_SECTION_ID = "extra_section_id"
    private const val KEY_FEED_ITEM_ID = "feed_item_id"
    private const val KEY_ARTICLE_URL = "article_url"
    private const val KEY_VIDEO_TYPE = "video_type"

    @JvmStatic
    fun launchVideo(
        activity: FlipboardActivity,
        sectionId: String?,
        feedItemId: String?,
        videoUrl: String,
        navFrom: String
    ) {
        // Plain URL launch with no feed item or article URL, and usage logging turned off.
        startVideo(
            activity = activity,
            sectionId = sectionId,
            feedItemId = feedItemId,
            feedItem = null,
            videoUrl = videoUrl,
            articleUrl = null,
            navFrom = navFrom,
            logUsage = false
        )
    }

    @JvmStatic
    fun launchFeedVideo(
        activity: FlipboardActivity,
        sectionId: String?,
        feedItemId: String?,
        videoItem: FeedItem,
        articleUrl: String?,
        navFrom: String,
        logUsage: Boolean
    ) {
        // Fall back to the source URL when there is no video site URL
        val videoUrl = videoItem.videoSiteURL ?: videoItem.sourceURL
        // When both URLs are null, nothing is launched and the caller is not told.
        videoUrl?.let {
            startVideo(activity, sectionId, feedItemId, videoItem, it, articleUrl, navFrom, logUsage)
        }
    }

    private fun startVideo(
        activity: FlipboardActivity,
        sectionId: String?,
        feedItemId: String?,
        feedItem: FeedItem?,
        videoUrl: String,
        articleUrl: String?,
        navFrom: String?,
        logUsage: Boolean
    ) {
        val uri = Uri.parse(videoUrl)
        val host = uri.host
        when {
            // Matching on the item's service alone routes a link here even when its host is not
            // youtube.com.
            feedItem?.service == "youtube" || host?.contains("youtube.com") == true -> {
                // Without a v query parameter nothing is launched; for example, a
                // youtube.com/embed/abc URL returns here, and no fade transition is applied.
                val videoId = uri.getQueryParameter("v") ?: return
                when (YouTubeSupport.youtubeState) {
                    1 -> {
                        val intent = Intent(Intent.ACTION_VIEW).apply {
                            data = Uri.parse("vnd.youtube://$videoId")
                        }
                        // If no app handles the vnd.youtube scheme, the error is only printed and
                        // no other player is tried.
                        try {
                            activity.startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            e.printStackTrace()
                        }
                    }
                    2 -> {
                        val intent = Intent(activity, YouTubePlayerActivity::class.java).apply {
                            putExtra("youtube_video_id", videoId)
                            putExtra("sid", sectionId)
                            feedItem?.let {
                                putExtra("extra_current_item", it.idString)
                            }
                            putExtra("flipboard_nav_from", navFrom)
                            putExtra("log_usage", logUsage)
                            feedItem?.let {
                                // The launched-by flag is passed only for preselected items.
                                if (it.isPreselected) {
                                    putExtra(
                                        "launched_by_flipboard_activity",
                                        activity.launchedByFlipboard
                                    )
                                }
                            }
                        }
                        YouTubeSupport.log.debug("starting youtube player activity")
                        activity.startActivityForResult(intent, 101)
                    }
                    else -> {
                        activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
                    }
                }
                // Runs for all three YouTube paths, including after a caught launch failure.
                activity.overridePendingTransition(AnimRes.fade_in, 0)
            }
            else -> {
                // A feed item's h264URL wins; otherwise only URLs ending in .mp4 are played in the
                // app.
                var urlString = feedItem?.h264URL
                if (urlString == null) {
                    if (videoUrl.endsWith(".mp4")) {
                        if (videoUrl.contains("player.vimeo.com")) {
                            val videoIndex = videoUrl.indexOf("video/")
                            if (videoIndex != -1) {
                                urlString = videoUrl.substring(videoIndex + "video/".length)
                                urlString.indexOf('?').takeIf { it != -1 }?.let {
                                    urlString = urlString?.substring(0, it)
                                }
                                urlString = "http://vimeo.com/$urlString"
                            } else {
                                urlString = videoUrl
                            }
                        } else {
                            urlString = videoUrl
                        }
                    }
                }
                if (urlString != null) {
                    val videoIntent = Intent(activity, VideoActivity::class.java).apply {
                        putExtra(KEY_VIDEO_URL, urlString)
                        putExtra(KEY_SECTION_ID, sectionId)
                        // An explicit feedItemId takes precedence over the item's own id, and when
                        // both are null the extra is left out.
                        when {
                            feedItemId != null -> putExtra(KEY_FEED_ITEM_ID, feedItemId)
                            feedItem != null -> putExtra(KEY_FEED_ITEM_ID, feedItem.idString)
                        }
                        putExtra(KEY_ARTICLE_URL, articleUrl)
                        putExtra(KEY_VIDEO_TYPE, "type_h264")
                        putExtra("flipboard_nav_from", navFrom)
                        putExtra("log_usage", logUsage)
                    }
                    activity.startActivityForResult(videoIntent, 101)
                } else {
                    // Links that do not end in .mp4 and have no h264URL open through the system
                    // view intent on the original URI.
                    activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
                }
            }
        }
    }

    @JvmStatic
    fun launchAdVideo(context: Context, videoInfo: Ad.VideoInfo, section: Section?) {
        openVideo(context, videoInfo.url, videoInfo.metric_values, videoInfo.vertical, section)
    }

    /**
     * Starts VideoActivity without a result callback, and a null section leaves the section extra
     * out.
     */
    fun openVideo(
        context: Context,
        url: String?,
        metricValues: AdMetricValues?,
        isVertical: Boolean,
        section: Section?,
    ) {
        val intent = Intent(context, VideoActivity::class.java).apply {
            putExtra(KEY_VIDEO_URL, url)
            putExtra("impressionValues", metricValues)
            putExtra("extra_is_portrait", isVertical)
            section?.let {
                putExtra(KEY_SECTION_ID, it.remoteId)
            }
        }
        context.startActivity(intent)
    }

    fun launchVideoWithTransition(
        activity: FlipboardActivity,
        view: View,
        item: FeedItem?,
        videoUrl: String?,
        metricValues: AdMetricValues?,
        isVertical: Boolean,
        seekTo: Int,
        firedQuartileMetrics: BooleanArray,
        section: Section?,
        onResult: (Intent?) -> Unit,
    ) {
        // The item is cached before launch, while the intent carries only its id.
        item?.let { FeedItemCache.cacheItem(it) }
        val intent = Intent(activity, VideoActivity::class.java).apply {
            putExtra(KEY_VIDEO_URL, videoUrl)
            putExtra("impressionValues", metricValues)
            putExtra("vast_seek_to", seekTo)
            putExtra("video_fired_imp", firedQuartileMetrics)
            putExtra("extra_is_portrait", isVertical)
            putExtra(KEY_FEED_ITEM_ID, item?.id)
            section?.let { putExtra(KEY_SECTION_ID, it.remoteId) }
        }
        // The activity scales up from the full bounds of the given view.
        val options: Bundle = ActivityOptions.makeScaleUpAnimation(
            view, 0, 0,
            view.width, view.height
        ).toBundle()
        // onResult is wrapped in ActivityResultAdapter and registered under request code 101.
        activity.startActivityWithCallbackAndBundle(
            intent,
            101,
            ActivityResultAdapter(onResult),
            options
        )
    }
}
