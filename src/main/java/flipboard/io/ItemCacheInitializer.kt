/*
 * Builds the FileCache behind ItemCache's lazy itemPersister, in an item-cache folder under the
 * app cache directory.
 */
package flipboard.io

import json.store.JsonFileStore
import app.cache.FileCache
import flipboard.service.FlipboardManager
import java.io.File

internal object ItemCacheInitializer : Function0<FileCache> {

    override fun invoke(): FileCache {
        val dir = File(FlipboardManager.instance.appContext.cacheDir, "item-cache")
        dir.mkdir()
        return FileCache(dir, JsonFileStore())
    }
}
