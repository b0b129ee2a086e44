package app.experiments

/** Bucket test of the carousel experiments; the same hashing as [ExperimentHashing]. */
object ExperimentBucketer {
    fun isInBucket(experimentId: Int, udid: String?, bucketCount: Int, lowerBound: Int, upperBound: Int): Boolean {
        return ExperimentHashing.isInRange(experimentId, udid, bucketCount, lowerBound, upperBound)
    }
}
