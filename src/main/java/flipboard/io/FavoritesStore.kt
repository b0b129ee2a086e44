package flipboard.io

import app.cache.FileCache
import flipboard.service.FlipboardManager
import json.store.JsonFileStore
import java.io.File

/** Where the home favorites (the carousel sections and their version) are kept between launches. */
internal object FavoritesStore {
    const val versionKey = "favorites_version"
    const val favoritesKey = "favorites"

    val persister: FileCache by lazy {
        val dir = File(FlipboardManager.instance.appContext.filesDir, "favorites")
        dir.mkdir()
        FileCache(dir, JsonFileStore())
    }
}
