/*
 * Collects the remaining items of the JsonLines iterator into a list, and calls close only after
 * the list is built.
 */
package json.store

import kotlin.sequences.constrainOnce

fun <T: Any> JsonLines<T>.toList(): List<T> = Sequence { this }.constrainOnce().toList().also { close() }
