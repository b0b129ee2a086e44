/*
 * Loads a section's cached metadata, falling back to a fresh Meta.
 */
package flipboard.service

import flipboard.io.ItemCache

internal class SectionMetaLoader(private val section: Section) : Function0<Section.Meta> {
    override fun invoke(): Section.Meta {
        // The fallback means callers never receive null, even when nothing is cached.
        return ItemCache.loadMeta(section) ?: Section.Meta()
    }
}
