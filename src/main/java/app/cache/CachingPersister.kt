package app.cache

import android.util.LruCache
import java.lang.reflect.Type

/**
 * Persister that keeps entries in an in-memory LRU cache in front of [persister]. Writes reach
 * [persister] in the background.
 */
class CachingPersister(val persister: Cache, maxSize: Int = 10) : Cache {

    // Use an in-memory LRU cache to cache deserialized objects.
    private val memory: LruCache<String, Any> = LruCache(maxSize)

    override fun remove(key: String) {
        memory.remove(key)
        persister.remove(key)
    }

    override fun <T> get(key: String, type: Class<T>): T? {
        var value = memory[key]

        // Can't find it in memory so ask the persister.
        if (value == null) {
            value = persister.get(key, type)
        }

        if (value != null) {
            memory.put(key, value)
        }

        return value as T
    }

    override fun <T> get(key: String, type: Type): T? {
        var value = memory[key]

        // Can't find it in memory so ask the persister.
        if (value == null) {
            value = persister.get(key, type)
        }

        if (value != null) {
            memory.put(key, value)
        }

        return value as T
    }

    override fun getAll(): Map<String, Any> = persister.all

    override fun put(key: String, `object`: Any) {
        memory.put(key, `object`)
        PersistTask(this, key, `object`).execute()
    }

    override fun clear() {
        memory.evictAll()
        persister.clear()
    }
}
