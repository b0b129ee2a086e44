/*
 * Converts a FeedSectionLink into a ValidSectionLink, returning null when remoteid is missing and
 * using TYPE_UNKNOWN when no type is set.
 */
package flipboard.model

fun FeedSectionLink.toValidSectionLink(): ValidSectionLink? {
    return ValidSectionLink(
            remoteId = remoteid ?: return null,
            type = type ?: ValidSectionLink.TYPE_UNKNOWN,
            feedType = feedType,
            title = title,
            description = description,
            image = image?.toValidImage(),
            service = service,
            isPrivate = _private,
            referringText = referringText,
            referringTextLoc = referringTextLoc
    )
}
