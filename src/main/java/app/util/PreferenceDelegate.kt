package app.util

import kotlin.properties.ReadWriteProperty

/**
 * Represents a value [T] that can be retrieved or persisted.
 */
interface PreferenceDelegate<T> : ReadWriteProperty<Any?, T>
