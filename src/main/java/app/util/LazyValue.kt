/*
 * A property delegate that runs initializer on the first read and caches the result, with both
 * accessors locking the same object. If setValue is called first, it marks the value initialized
 * and initializer never runs.
 */
package app.util

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Lazily-evaluated delegated property value.
 */
class LazyValue<T : Any>(private val initializer: () -> T) : ReadWriteProperty<Any, T> {

    private var initialized: Boolean = false
    lateinit var value: T

    override fun getValue(thisRef: Any, property: KProperty<*>): T = synchronized(this) {
        if (!initialized) {
            setValue(thisRef, property, initializer())
        }
        value
    }

    @Synchronized
    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        this.value = value
        initialized = true
    }
}
