/*
 * List entry that carries related magazines to show among the comments.
 */
package flipboard.gui.comments

import flipboard.model.Magazine

class RelatedMagazinesEntry(val relatedMagazineList: List<Magazine>) : CommentItemBase(CommentEntryType.RELATED_MAGAZINES)
