/*
 * Writes one key and value through the cache's persister on an AsyncTask background thread and
 * returns no result.
 */
package app.cache

import android.os.AsyncTask

/**
 * Handles persisting data in the background.
 */
class PersistTask internal constructor(private val cache: CachingPersister, private val key: String, private val value: Any) : AsyncTask<Void, Void, Void>() {

    override fun doInBackground(vararg params: Void): Void? {
        cache.persister.put(key, value)
        return null
    }
}
