package flipboard.gui

import flipboard.model.Commentary

/** Orders the comments of [view] oldest first. */
internal class CommentComparator(private val view: CommentsView) : Comparator<Commentary> {
    override fun compare(a: Commentary, b: Commentary): Int = a.dateCreated.compareTo(b.dateCreated)
}
