/*
 * Keeps at most maxSize recycled objects and drops the oldest when full, e.g. with maxSize 2,
 * recycling a, b and c leaves b and c.
 */
package app.util

class ReusablePool(private val maxSize: Int) {

    private val items = ArrayList<Any>(maxSize + 1)

    fun getItems() = items


    @Synchronized
    fun recycle(reusable: Any) {
        items += reusable
        if (items.size > maxSize) {
            items.removeAt(0)
        }
    }
}
