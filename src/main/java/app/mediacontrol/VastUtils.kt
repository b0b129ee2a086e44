@file:JvmName("VastUtils")

package app.mediacontrol

import flipboard.model.MediaFile
import flipboard.model.Tracking
import flipboard.model.Vast

fun getClickThroughUrl(vastAd: Vast?): String? =
    vastAd?.ad?.creatives?.firstOrNull()?.linear?.videoClicks?.clickThrough

fun getClickTrackingUrls(vastAd: Vast?): List<String>? =
    vastAd?.ad?.creatives?.firstOrNull()?.linear?.videoClicks?.clickTracking

fun getMediaFiles(vastAd: Vast?): List<MediaFile>? =
    vastAd?.ad?.creatives?.firstOrNull()?.linear?.mediaFiles

fun getTrackingEvents(vastAd: Vast?): List<Tracking>? =
    vastAd?.ad?.creatives?.firstOrNull()?.linear?.trackingEvents?.tracking

fun List<MediaFile>?.pickWidestMp4(): MediaFile? {
  return this?.let { it.filter { it.type?.contains("mp4") ?: false } }?.maxByOrNull { it.width }
}
