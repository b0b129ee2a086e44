/*
 * Places a device in one of three variants of experiment 465 to decide whether social actions are
 * shown. The lookup runs only while NglExperiment.isExperimentActive is true, and getForcedVariant
 * always returns null. A device that is excluded or matches no variant gets the default of showing
 * them.
 */
package app.experiments.carousel

import app.experiments.ExperimentHashing
import app.experiments.Experiments
import flipboard.service.FlipboardManager

object SocialActionsExperiment {

    private fun findVariant(): Variant? {
        if (!NglExperiment.isExperimentActive()) {
            return null
        }

        val udid = FlipboardManager.instance.udid
        return Variant.values().firstOrNull { variant ->
            if (ExperimentHashing.isInRange(465, udid, 100, variant.lowerBound, variant.upperBound)) {
                Experiments.addClientExperiment(465.toString(), variant.groupId.toString())
                true
            } else {
                false
            }
        }
    }

    fun shouldShowSocialActions(): Boolean {
        return ((getForcedVariant() ?: findVariant()))?.showSocialActions ?: true
    }

    private fun getForcedVariant(): Variant? {
        return null
    }

    private enum class Variant(val lowerBound : Int, val upperBound : Int, val groupId: Int, val showSocialActions: Boolean) {
        SHOW_SOCIAL_ACTIONS(1, 25, 1, true),

        /**
         * Bounds 26 to 50 belong to no variant, so those devices also fall back to showing social
         * actions.
         */
        CONTROL_1(51, 75, 2, false),

        CONTROL_2(76, 100, 3, false),
    }
}
