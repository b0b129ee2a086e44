/*
 * Decides whether a device takes part in experiment 447 and which of three fixed variants it gets,
 * then answers whether NGL is used everywhere. findVariant needs the stored eligibility flag
 * written by setEligibleForExperiment, and reports the matching group to Experiments.
 * useNglEverywhere lets a foldable device, and then a preference override, win before that lookup.
 */
package app.experiments.carousel

import androidx.core.content.edit
import app.experiments.ExperimentHashing
import app.experiments.Experiments
import app.util.getString
import flipboard.service.FlipboardManager
import flipboard.service.globalSharedPrefs

object NglExperiment {
    /** The singleton, as its callers reach it (`NglExperiment.instance`). */
    @JvmStatic
    val instance: NglExperiment
        get() = this


    private fun findVariant(): Variant? {
        // Briefing, an active main handler or an unset eligibility flag (the preference defaults
        // to false) each put the device outside every variant.
        if (FlipboardManager.instance.isInBriefing || FlipboardManager.instance.isMainHandlerActive || !isEligibleForExperiment()) {
            return null
        }

        val udid = FlipboardManager.instance.udid
        return Variant.values().firstOrNull { variant ->
            if (ExperimentHashing.isInRange(447, udid, 100, variant.lowerBound, variant.upperBound)) {
                Experiments.addClientExperiment(447.toString(), variant.groupId.toString())
                true
            } else {
                false
            }
        }
    }

    private fun getForcedVariant(): Variant? {
        if (FlipboardManager.instance.isReportBugEnabled) {
            // A missing preference reads as "0", meaning no override; a group id that matches no
            // variant also gives null, so the caller falls back to findVariant.
            val groupId = (globalSharedPrefs.getString("pref_key_ngl_experiment_override") ?: "0").toInt()
            if (groupId != 0) {
                for (variant in Variant.values()) {
                    if (variant.groupId == groupId) {
                        return variant
                    }
                }
            }
        }
        return null
    }

    fun setEligibleForExperiment(eligible: Boolean) {
        globalSharedPrefs.edit {
            putBoolean("pref_key_eligible_for_ngl_experiment", eligible)
        }
    }

    fun isEligibleForExperiment(): Boolean {
        return globalSharedPrefs.getBoolean("pref_key_eligible_for_ngl_experiment", false)
    }

    fun isExperimentActive(): Boolean {
        // In debug mode we act like the normal product
        return findVariant() != null && FlipboardManager.isDebugMode == false
    }

    fun useNglEverywhere(): Boolean {
        if (FlipboardManager.instance.isFoldable) {
            return true
        }

        // A forced variant applies even to an ineligible device; only group 1 turns this on.
        return (getForcedVariant() ?: findVariant())?.useNglEverywhere == true
    }

    /**
     * Variants are tried in declaration order, and the bounds leave 11 to 80 uncovered.
     */
    private enum class Variant(val lowerBound : Int, val upperBound : Int, val groupId: Int, val useNglEverywhere: Boolean) {
        COVER_AND_ADD_SELECTIONS_TO_HOME_CAROUSEL(1, 10, 1, true),

        CONTROL_1(81, 90, 2, false),

        CONTROL_2(91, 100, 3, false),
    }
}
