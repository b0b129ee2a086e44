/*
 * Returns a new list of the collection's strings in iteration order, dropping empty ones and
 * keeping duplicates.
 */
package flipboard.gui

internal object NonEmptyStringFilter : (Collection<String>) -> List<String> {
    override fun invoke(validate: Collection<String>): List<String> {
        val list = mutableListOf<String>()
        for (element in validate.toList()) {
            if ((element as String).isNotEmpty()) {
                list.add(element)
            }
        }
        return list
    }
}
