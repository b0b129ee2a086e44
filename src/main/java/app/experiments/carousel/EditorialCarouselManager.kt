/*
 * Decides per device whether the editorial carousel and large tiles are shown. It buckets the
 * device udid into one of four carousel groups and records the chosen group as client experiment
 * 470. showsEditorialCarousel and usesLargeTiles each repeat the whole eligibility and bucketing
 * check on every call. getCuratedMagazinesForNow orders every CuratedMagazine for the current
 * local day and hour.
 */
package app.experiments.carousel

import app.experiments.ExperimentBucketer
import app.experiments.Experiments
import flipboard.service.FlipboardManager
import java.util.Calendar
import java.util.Locale

object EditorialCarouselManager {
    /** The singleton, as its callers reach it (`EditorialCarouselManager.instance`). */
    @JvmStatic
    val instance: EditorialCarouselManager
        get() = this


    fun getCuratedMagazinesForNow(): List<CuratedMagazine> {
        val calendar = Calendar.getInstance()
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 and HOUR_OF_DAY from 0 to 23, both in the default
        // time zone.
        val currentDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
        val currentHour = calendar.get(Calendar.HOUR_OF_DAY)
        val carouselOrderComparator = CarouselOrderComparator<CuratedMagazine>(currentDayOfWeek, currentHour)
        return CuratedMagazine.values().sortedWith(carouselOrderComparator)
    }

    fun showsEditorialCarousel(): Boolean {
        val group = getOverrideGroup() ?: pickCarouselGroup()

        return group?.showEditorialCarousel ?: false
    }

    fun usesLargeTiles(): Boolean {
        val group = getOverrideGroup() ?: pickCarouselGroup()

        return group?.useLargeTiles ?: false
    }

    /**
     * This always returns null, so the bucketed group from pickCarouselGroup decides.
     */
    private fun getOverrideGroup(): CarouselGroup? {
        return null
    }

    private fun pickCarouselGroup(): CarouselGroup? {
        if (FlipboardManager.isChromebook ||
            FlipboardManager.instance.isInBriefing ||
            FlipboardManager.instance.isMainHandlerActive) {
            return null
        }

        // Only the US country and language are eligible.
        val locale = Locale.getDefault()
        // Both country and language must match US, so en_GB and es_US are rejected.
        if (locale.country != Locale.US.country) {
            return null
        }

        if (locale.language != Locale.US.language) {
            return null
        }

        if (NglExperiment.isExperimentActive()) {
            // Not eligible while the NGL experiment is active.
            return null
        }

        val udid = FlipboardManager.instance.udid

        // Groups are tried in declaration order and the first one ExperimentBucketer accepts wins;
        // when none match, null makes both public checks return false.
        for (group in CarouselGroup.values()) {
            val targeted: Boolean = ExperimentBucketer.isInBucket(470,
                    udid,
                    100,
                    group.lowerBound,
                    group.upperBound)
            if (targeted) {
                Experiments.addClientExperiment("470", group.groupId.toString())
                return group
            }
        }

        return null
    }

    /**
     * The ranges 1–10, 11–20, 21–30 and 31–40 don't overlap, and groupId is the value recorded
     * with experiment 470.
     */
    private enum class CarouselGroup(val lowerBound: Int, val upperBound: Int, val groupId: Int, val showEditorialCarousel: Boolean, val useLargeTiles: Boolean) {
        CONTROL_1(1, 10, 1, false, false),
        CONTROL_2(11, 20, 2, false, false),
        SHOW_EDITORIAL_CAROUSEL(21, 30, 3, true, false),
        SHOW_EDITORIAL_CAROUSEL_LARGE_TILES(31, 40, 4, true, true),
    }
}
