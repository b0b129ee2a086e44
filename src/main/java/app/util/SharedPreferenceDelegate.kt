/*
 * Backs one SharedPreferences entry with caller-supplied getter and setter lambdas, so one class
 * serves every value type. Each write opens a new editor and commits it with apply.
 */
package app.util

import android.content.SharedPreferences
import kotlin.reflect.KProperty

/**
 * [PreferenceDelegate] implementation for [SharedPreferences].
 */
internal class SharedPreferenceDelegate<T>(
        private val sharedPreferences: SharedPreferences,
        private val key: String?,
        private val defaultValue: T,
        private val get: SharedPreferences.(String, T) -> T,
        private val set: SharedPreferences.Editor.(String, T) -> SharedPreferences.Editor) : PreferenceDelegate<T> {

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        // A null key falls back to the property name, so the stored key matches the declared
        // property.
        return get(sharedPreferences, key ?: property.name, defaultValue)
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        set(sharedPreferences.edit(), key ?: property.name, value).apply()
    }
}
