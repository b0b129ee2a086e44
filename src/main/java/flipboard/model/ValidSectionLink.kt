package flipboard.model

/*
 * Provides a valid section link when non-null, and should be used to represent these items in the client.
 */
open class ValidSectionLink(
        val remoteId: String,
        val type: String = TYPE_UNKNOWN,
        val feedType: String? = null,
        val title: String? = null,
        val description: String? = null,
        val image: ValidImage? = null,
        val service: String? = null,

        /** Whether this section link is marked private */
        val isPrivate: Boolean = false,

        /** Optional piece of text is referred by the section. */
        val referringText: String? = null,

        /** Optional locations of referring text. */
        val referringTextLoc: IntArray? = null
) {
    companion object {
        // Default value representing unknown type of section link returned from service
        const val TYPE_UNKNOWN = "unknown"
    }
}
