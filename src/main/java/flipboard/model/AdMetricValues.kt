/*
 * Holds per-event ad metric strings read from JSON, picks the value matching a playback progress
 * point, and carries every field through an Android Parcel. writeToParcel and the nested Creator
 * must agree on field order. The companion CREATOR hands that Creator to the platform.
 */
package flipboard.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import json.store.JsonBean

@SuppressLint("ParcelCreator")
class AdMetricValues(
        val comment: String?,
        val flip: String?,
        val like: String?,
        val share: String?,
        val unfollow: String?,
        val follow: String?,
        val display: String?,
        val viewed: String?,
        val tap_to_expand: String?,
        val playback_percent_0: String?,
        val playback_percent_25: String?,
        val playback_percent_50: String?,
        val playback_percent_75: String?,
        val playback_percent_100: String?,
        val playback_duration: String?,
        val loops: String?,
        val collapse: String?,
        val pause: String?,
        val resume: String?,
        val rewind: String?,
        var ad_unsafe_position: String?) : JsonBean(), Parcelable {

    // Accepts either a quartile index (0-4) or a percentage (0, 25, 50, 75, 100)
    fun getImpressionForPosition(playbackPercent: Int): String? {
        // Quartile indexes and percentages share branches, so 2 and 50 both return
        // playback_percent_50, and 0 serves as both. Any other value, such as 5 or 10, throws
        // instead of returning null.
        return when (playbackPercent) {
            0 -> playback_percent_0
            1, 25 -> playback_percent_25
            2, 50 -> playback_percent_50
            3, 75 -> playback_percent_75
            4, 100 -> playback_percent_100
            else -> throw RuntimeException("Unsupported playback_percent")
        }
    }

    /**
     * Zero declares that the parcel carries no file descriptors or other special objects.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes all 21 fields in constructor order. createFromParcel reads them back by position
     * only, so adding, removing or reordering a field means changing both methods in step, or
     * values land in the wrong properties.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(comment)
        dest.writeString(flip)
        dest.writeString(like)
        dest.writeString(share)
        dest.writeString(unfollow)
        dest.writeString(follow)
        dest.writeString(display)
        dest.writeString(viewed)
        dest.writeString(tap_to_expand)
        dest.writeString(playback_percent_0)
        dest.writeString(playback_percent_25)
        dest.writeString(playback_percent_50)
        dest.writeString(playback_percent_75)
        dest.writeString(playback_percent_100)
        dest.writeString(playback_duration)
        dest.writeString(loops)
        dest.writeString(collapse)
        dest.writeString(pause)
        dest.writeString(resume)
        dest.writeString(rewind)
        dest.writeString(ad_unsafe_position)
    }

    class Creator : Parcelable.Creator<AdMetricValues> {
        override fun createFromParcel(source: Parcel): AdMetricValues {
            // Each readString call takes the next value in the order writeToParcel wrote it,
            // matching the constructor's parameter order.
            return AdMetricValues(source.readString(), source.readString(), source.readString(),
                source.readString(), source.readString(), source.readString(), source.readString(),
                source.readString(), source.readString(), source.readString(), source.readString(),
                source.readString(), source.readString(), source.readString(), source.readString(),
                source.readString(), source.readString(), source.readString(), source.readString(),
                source.readString(), source.readString())
        }

        /**
         * Returns an array of nulls, which the platform fills when unparcelling arrays.
         */
        override fun newArray(size: Int): Array<AdMetricValues?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR : Parcelable.Creator<AdMetricValues> = Creator()
    }
}
