package app.experiments.carousel

/**
 * Helper function to get modulo (rather than remainder) behavior.
 */
internal object PositiveModulo : (Int, Int) -> Int {
    fun positiveMod(x: Int, y: Int): Int {
        val result = x % y
        return if (result < 0) {
            result + y
        } else {
            result
        }
    }

    override fun invoke(a: Int, b: Int): Int {
        return positiveMod(a, b)
    }
}
