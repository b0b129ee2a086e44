/*
 * Builds model objects from other model and service objects: commentaries from an account,
 * magazines from a stored descriptor blob or from feed items, and section links from feed items or
 * sections. Each converter makes a fresh target and copies fields across, so any field left unset
 * keeps the target class's default. Only feedItemToFeedSectionLink reads outside its arguments,
 * looking up the current user's sections through FlipboardManager.
 */
package flipboard.model.utils

import json.store.JsonHelper
import flipboard.model.Author
import flipboard.model.Commentary
import flipboard.model.FeedItem
import flipboard.model.FeedSectionLink
import flipboard.model.Image
import flipboard.model.Magazine
import flipboard.service.Account
import flipboard.service.DatabaseHandler
import flipboard.service.FlipboardManager
import flipboard.service.MagazineVisibility
import flipboard.service.Section

/**
 * Utility class for converting objects
 */

object ConversionHelper {

    /** Converts an Account object into a Commentary object  */
    @JvmStatic
    fun accountToCommentary(commentaryType: String, text: String?, account: Account): Commentary {
        val commentary = Commentary()
        commentary.service = account.service
        commentary.authorUsername = account.screenname
        commentary.authorDisplayName = account.name
        commentary.userid = account.userid
        commentary.type = commentaryType
        commentary.text = text
        // Only the first Image slot is filled, with the profile image URL.
        commentary.authorImage = Image(account.profileImageUrl, null, null, null, null)
        // Stored in whole seconds; integer division drops the milliseconds, so 12,345 ms becomes
        // 12.
        commentary.dateCreated = System.currentTimeMillis() / 1000
        commentary.sectionLinks = null
        commentary.commentCount = 0

        return commentary
    }

    @JvmStatic
    fun databaseHandlerToMagazine(handler: DatabaseHandler): Magazine? {
        // Parses the blob stored under the descriptor key as JSON into a Magazine; a missing blob
        // gives null.
        val descriptorData = handler.getBlob("descriptor")
        return if (descriptorData != null) JsonHelper.fromBytes(descriptorData, Magazine::class.java) else null
    }

    @JvmStatic
    fun feedItemListToMagazineList(feedItemList: List<FeedItem>): List<Magazine> {
        // One Magazine per FeedItem in input order; an empty list gives an empty list.
        val magazineList = ArrayList<Magazine>(feedItemList.size)

        for (feedItem in feedItemList) {
            val magazine = Magazine()
            magazine.title = feedItem.title
            // Only the exact, case-sensitive string public gives a public magazine; null, Public
            // or any other value gives private.
            magazine.magazineVisibility = if ("public" == feedItem.magazineVisibility) MagazineVisibility.publicMagazine else MagazineVisibility.privateMagazine
            magazine.remoteid = feedItem.remoteid
            magazine.author = feedItemToAuthor(feedItem)
            magazine.feedType = feedItem.feedType
            magazine.image = feedItem.image

            magazineList.add(magazine)
        }

        return magazineList
    }

    @JvmStatic
    private fun feedItemToAuthor(feedItem: FeedItem): Author {
        val author = Author()
        author.authorUsername = feedItem.authorUsername
        author.authorDisplayName = feedItem.authorDisplayName
        author.authorImage = feedItem.authorImage
        author.userid = feedItem.userid

        return author
    }

    @JvmStatic
    fun feedItemToFeedSectionLink(feedItem: FeedItem): FeedSectionLink {
        val feedSectionLink = FeedSectionLink()
        feedSectionLink.remoteid = feedItem.remoteid
        feedSectionLink.title = feedItem.title
        val availableImage = feedItem.availableImage
        val availableImageUrl = availableImage?.image
        // An image is set only when both the available image and its URL exist, with the URL in
        // the second Image slot.
        feedSectionLink.image = if (availableImage != null && availableImageUrl != null) {
            Image(null, availableImageUrl, null, null, null)
        } else {
            null
        }
        feedSectionLink._private = feedItem._private
        // The follow flag is copied only when the current user has a section with the same remote
        // id; otherwise it keeps its default.
        val section = FlipboardManager.currentInstance.currentUser.findSectionById(feedSectionLink.remoteid)
        if (section != null) {
            feedSectionLink.isFollowingAuthor = section.isFollowingAuthor
        }
        feedSectionLink.userID = feedItem.userid
        feedSectionLink.description = feedItem.description
        feedSectionLink.type = feedItem.feedType
        feedSectionLink.service = feedItem.service

        return feedSectionLink
    }

    @JvmStatic
    fun sectionToFeedSectionLink(section: Section, type: String?): FeedSectionLink {
        val feedSectionLink = FeedSectionLink()
        feedSectionLink.remoteid = section.remoteId
        feedSectionLink.title = section.title
        // Unlike the feed item path, an Image is always created, even when the section has no
        // image URL.
        feedSectionLink.image = Image(null, section.imageUrl, null, null, null)
        feedSectionLink._private = section.isPrivate
        feedSectionLink.isFollowingAuthor = section.isFollowingAuthor
        feedSectionLink.userID = section.userId
        feedSectionLink.type = type
        feedSectionLink.service = section.service

        return feedSectionLink
    }
}
