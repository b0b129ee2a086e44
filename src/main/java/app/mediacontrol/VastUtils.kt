/*
 * Null-safe readers for a VAST model that look only at the first creative's Linear part; any
 * missing step yields null.
 */
@file:JvmName("VastUtils")

package app.mediacontrol

import flipboard.model.MediaFile
import flipboard.model.Tracking
import flipboard.model.Vast

fun getClickThroughUrl(vastAd: Vast?): String? =
    vastAd?.ad?.Creatives?.firstOrNull()?.Linear?.VideoClicks?.ClickThrough

fun getClickTrackingUrls(vastAd: Vast?): List<String>? =
    vastAd?.ad?.Creatives?.firstOrNull()?.Linear?.VideoClicks?.ClickTracking

fun getMediaFiles(vastAd: Vast?): List<MediaFile>? =
    vastAd?.ad?.Creatives?.firstOrNull()?.Linear?.MediaFiles

fun getTrackingEvents(vastAd: Vast?): List<Tracking>? =
    vastAd?.ad?.Creatives?.firstOrNull()?.Linear?.TrackingEvents?.Tracking

fun List<MediaFile>?.pickWidestMp4(): MediaFile? {
  // Keeps the files whose type contains "mp4" and returns the widest one, the first on ties; a
  // null list or no match gives null.
  return this?.let { it.filter { it.type?.contains("mp4") ?: false } }?.maxByOrNull { it.width }
}
