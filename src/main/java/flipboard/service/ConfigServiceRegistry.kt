package flipboard.service

import flipboard.model.ConfigService
import flipboard.model.ConfigServices
import json.store.JsonHelper

/**
 * The services the server offers ("services.json": the content services and the read-later services), as
 * [ResultConsumer] loads them from the watched file.
 */
object ConfigServiceRegistry {
    @Volatile
    private var configServices: ConfigServices? = null

    @Volatile
    private var watching = false

    /** The services loaded so far; the first call starts watching the file (its stored copy, then the server's, which watchedFile asks for). */
    private fun loaded(): ConfigServices? {
        if (!watching) {
            watching = true
            val holder = FlipboardManager.currentInstance.watchedFile("services.json")
            holder.asObservable().subscribe(ResultConsumer)
        }
        // a copy stored between the holder's check and the subscription is not emitted again: read it from the file
        if (configServices == null) loadServices(FlipboardManager.currentInstance.watchedFile("services.json"))
        return configServices
    }

    /** Reads the services from [holder]'s stored copy (nothing changes while there is none). */
    @JvmStatic
    fun loadServices(holder: ConfigSettingHolder) {
        val data = holder.getData() ?: return
        val loaded = JsonHelper.fromBytes(data, ConfigServices::class.java) ?: return
        for (service in loaded.services.orEmpty() + loaded.readLaterServices.orEmpty()) {
            service.fromServer = true
        }
        configServices = loaded
    }

    /** The services articles can be saved to for reading later (Pocket, Instapaper, ...). */
    @JvmStatic
    fun getReadLaterServices(): List<ConfigService> = loaded()?.readLaterServices ?: emptyList()

    /** A service the server described, by id (null until the services are loaded). */
    internal fun findService(id: String): ConfigService? =
        loaded()?.let { loaded -> (loaded.services.orEmpty() + loaded.readLaterServices.orEmpty()).firstOrNull { it.id == id } }
}
