package app.experiments

import java.security.MessageDigest

/**
 * Deterministic bucketing of a device into an experiment: the device id hashed together with the experiment id
 * gives a stable bucket in 1..bucketCount, so the same device always lands in the same group of an experiment and
 * groups of different experiments are independent.
 */
object ExperimentHashing {
    fun bucketOf(experimentId: Int, udid: String?, bucketCount: Int): Int {
        val digest = MessageDigest.getInstance("MD5").digest("$experimentId:${udid ?: ""}".toByteArray(Charsets.UTF_8))
        var value = 0L
        for (i in 0 until 4) {
            value = (value shl 8) or (digest[i].toLong() and 0xff)
        }
        return (value % bucketCount).toInt() + 1
    }

    /** True if the device's bucket of [experimentId] lies in [lowerBound]..[upperBound] (inclusive). */
    fun isInRange(experimentId: Int, udid: String?, bucketCount: Int, lowerBound: Int, upperBound: Int): Boolean {
        return bucketOf(experimentId, udid, bucketCount) in lowerBound..upperBound
    }
}
