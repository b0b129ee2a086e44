/*
 * Tracks which experiment groups the device is in and flattens them into one comma-separated list
 * of key_group tokens. Server maps arrive through saveServerExperiments, which persists and then
 * parses them, or are reloaded by loadExperiments together with the stored Flea map. Parsing fills
 * serverExperiments, fleaExperiments and clientExperiments_, and addClientExperiment adds tokens
 * to a preferences string. getActiveExperiments reads all of these on every call, so server tokens
 * appear only after one of the two entry points has run.
 */
package app.experiments

import android.content.SharedPreferences
import androidx.core.content.edit
import app.R
import app.experiments.carousel.NglExperiment
import json.store.JsonHelper
import app.util.Utils.getBoolean
import app.util.Utils.getMap
import app.util.Utils.getString
import app.util.getString
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import flipboard.service.FlipboardManager
import flipboard.service.SharedPrefsHolder
import flipboard.util.reportException
import java.util.Locale

object Experiments {

    /**
     * Combines the active client, server, Flea and remote config experiments into a comma-separated string.
     */
    @JvmStatic
    fun getActiveExperiments(): String {
        val prefs = FlipboardManager.instance.prefs
        val clientExperiments = prefs.getString("experiments_from_client", null)
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // Each key starting with flab_experiment_ contributes its string value as a token; the key
        // itself is not included.
        val remoteConfigExperiments = remoteConfig.getKeysByPrefix("flab_experiment_")
                .map { remoteConfig.getString(it) }
        // Tokens come in this order: the stored client string, server tokens, Flea tokens,
        // client-test tokens, then remote config values; null or blank entries are dropped, so
        // client "470_3" plus server "12_1" gives "470_3,12_1".
        val allExperimentTokens = listOf(
                clientExperiments,
                serverExperiments,
                getFleaExperimentsIfEnabled(),
                clientExperiments_.toString()) + remoteConfigExperiments
        return allExperimentTokens.filterNot { it.isNullOrBlank() }.joinToString(",")
    }

    /** The active experiments as a DFP custom targeting value (the comma-separated [getActiveExperiments]). */
    @JvmStatic
    fun toTargetingString(): String = getActiveExperiments()

    @JvmStatic
    fun getActiveExperimentList(): List<String> {
        // When there are no experiments, splitting the empty string yields a one-element list
        // holding an empty string, not an empty list.
        return getActiveExperiments().split(",")
    }

    /**
     * A comma-separated string containing experiments and groups that we get from the server AND not from Flea.
     */
    private var serverExperiments: String? = null
    private var fleaExperiments: String? = null

    private fun getFleaExperimentsIfEnabled(): String? {
        val experiments = fleaExperiments
        // Flea tokens count only for a logged-in current user, so logging out hides them without
        // clearing the field.
        return if (experiments != null && FlipboardManager.instance.currentUser.isLoggedIn) experiments else null
    }

    /**
     * A comma-separated string containing client-side experiments that we've run and the group we've picked.
     */
    private var clientExperiments_ = StringBuilder()

    /**
     * Both parsers are synchronized on the Experiments object, so they never run at the same time.
     */
    @Synchronized
    private fun parseFleaExperiments(experiments: Map<String, Any>) {
        val result = StringBuilder()
        val keys = experiments.keys
        for (key in keys) {
            val experiment = getMap(experiments, key)
            // Client-test entries are skipped here, unlike the server parser, which routes them to
            // clientExperiments_.
            if (getBoolean(experiment, "client_test", false)) {
                continue
            }
            // An entry without a nonblank group adds nothing, so {"12": group "3", "7": group ""}
            // yields "12_3".
            val group = getString(experiment, "group", null)
            if (!group.isNullOrBlank()) {
                if (result.isNotEmpty()) {
                    result.append(",")
                }
                result.append(key)
                        .append("_")
                        .append(group)
            }
        }
        fleaExperiments = if (result.isEmpty()) null else result.toString()
    }

    @Synchronized
    private fun parseServerExperiments(experiments: Map<String, Any>) {
        val result = StringBuilder()
        // The builder is replaced rather than appended to, so each server parse rebuilds the
        // client-test tokens from scratch.
        clientExperiments_ = StringBuilder()
        val keys = experiments.keys
        for (key in keys) {
            val experiment = getMap(experiments, key)
            val isClientTest = getBoolean(experiment, "client_test", false)
            val group = getString(experiment, "group", null)
            if (group.isNullOrBlank()) {
                continue
            }
            if (isClientTest) {
                // Of the client tests, only key 471 is handled and any other key is dropped;
                // isEligibleForGroup also writes ExperimentGroupHolder.value, so every parse
                // updates that holder.
                when (key) {
                    "471" -> if (isEligibleForGroup(group)) {
                        if (clientExperiments_.isNotEmpty()) {
                            clientExperiments_.append(',')
                        }
                        clientExperiments_.append(key).append('_').append(group)
                    }
                }
            } else {
                if (result.isNotEmpty()) {
                    result.append(",")
                }
                result.append(key)
                        .append("_")
                        .append(group)
            }
        }
        serverExperiments = if (result.isEmpty()) null else result.toString()
    }

    @JvmStatic
    fun addClientExperiment(experimentId: String, groupId: String) {
        // Blank ids are rejected with IllegalArgumentException before anything is stored.
        if (experimentId.isBlank() || groupId.isBlank()) {
            throw IllegalArgumentException("Experiment Id:$experimentId or group id:$groupId is null or empty")
        }
        val experimentIdGroupId = "$experimentId" + "_" + "$groupId"
        val experiments = SharedPrefsHolder.globalSharedPrefs2.getString("experiments_from_client")
        val allExperiments: String
        if (experiments.isNullOrBlank()) {
            allExperiments = experimentIdGroupId
        } else if (experiments.contains(experimentIdGroupId)) {
            allExperiments = experiments
        } else {
            allExperiments = "$experiments,$experimentIdGroupId"
        }
        val prefs = FlipboardManager.instance.prefs
        prefs.edit { putString("experiments_from_client", allExperiments) }
    }

    /**
     * Call this to update the experiments.
     */
    @JvmStatic
    fun saveServerExperiments(experiments: Map<String, Any>?) {
        // A null map is ignored, leaving the previously stored JSON and parsed fields in place.
        if (experiments != null) {
            val prefs = FlipboardManager.instance.prefs
            // The raw map is saved before parsing so loadExperiments can rebuild the same state on
            // a later launch.
            prefs.edit { putString("experiments_from_server", JsonHelper.toJson(experiments)) }
            parseServerExperiments(experiments)
        }
    }

    /**
     * Call this to load experiments from SharedPreferences.
     */
    fun loadExperiments(sharedPrefs: SharedPreferences) {
        // A missing key is skipped; a stored string that doesn't parse into a map is reported
        // through reportException and leaves the matching field unchanged.
        val experimentsJson = sharedPrefs.getString("experiments_from_server", null)
        if (experimentsJson != null) {
            val experiments = JsonHelper.fromJsonRef<Map<String, Any>>(experimentsJson, ExperimentsFromServerType())
            if (experiments != null) {
                parseServerExperiments(experiments)
            } else {
                reportException(RuntimeException("Experiments was null, but json was not"), experimentsJson)
            }
        }
        val fleaExperimentsJson = sharedPrefs.getString("experiments_from_flea", null)
        if (fleaExperimentsJson != null) {
            val experiments = JsonHelper.fromJsonRef<Map<String, Any>>(fleaExperimentsJson, ExperimentsFromFleaType())
            if (experiments != null) {
                parseFleaExperiments(experiments)
            } else {
                reportException(RuntimeException("Experiments from flea was null, but json was not"), fleaExperimentsJson)
            }
        }
    }

    /**
     * Every path sets ExperimentGroupHolder.value before returning. An active NGL experiment, an
     * active briefing or main handler, or a non-US language resets it to NGL_EXPERIMENT_NOT_ACTIVE
     * and returns false.
     */
    private fun isEligibleForGroup(group: String?): Boolean {
        if (NglExperiment.isExperimentActive()) {
            ExperimentGroupHolder.value = NGL_EXPERIMENT_NOT_ACTIVE
            return false
        }
        if (FlipboardManager.instance.isInBriefing || FlipboardManager.instance.isMainHandlerActive) {
            ExperimentGroupHolder.value = NGL_EXPERIMENT_NOT_ACTIVE
            return false
        }
        // Only users whose language matches the US locale's language are eligible
        val locale = Locale.getDefault().language
        // Only the language is compared, so en_GB passes while fr_US fails.
        if (locale != Locale.US.language) {
            ExperimentGroupHolder.value = NGL_EXPERIMENT_NOT_ACTIVE
            return false
        }
        // Groups 1 and 2 are eligible but leave the holder at NGL_EXPERIMENT_NOT_ACTIVE, groups 3
        // to 5 store a label string resource, and any other group is ineligible.
        return when (group) {
            "1" -> {
                ExperimentGroupHolder.value = NGL_EXPERIMENT_NOT_ACTIVE
                true
            }
            "2" -> {
                ExperimentGroupHolder.value = NGL_EXPERIMENT_NOT_ACTIVE
                true
            }
            "3" -> {
                ExperimentGroupHolder.value = R.string.flip_label_save
                true
            }
            "4" -> {
                ExperimentGroupHolder.value = R.string.flip_label_collect
                true
            }
            "5" -> {
                ExperimentGroupHolder.value = R.string.flip_label_flip
                true
            }
            else -> {
                ExperimentGroupHolder.value = NGL_EXPERIMENT_NOT_ACTIVE
                false
            }
        }
    }

    /**
     * Zero is never a valid Android resource id, so it can't be confused with the R.string values
     * stored in the holder.
     */
    private const val NGL_EXPERIMENT_NOT_ACTIVE = 0
}
