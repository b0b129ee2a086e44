/*
 * Metric predicate that answers false for any metric type.
 */
package flipboard.gui.community

object ConstantFalseFunction : (String?) -> Boolean {

    override fun invoke(metricType: String?): Boolean {
        return false
    }
}
