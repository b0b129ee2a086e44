package flipboard.gui

import flipboard.model.Commentary
import io.reactivex.functions.Predicate

/** Keeps the comments written after [attributionDate] (the item's own caption shows in the attribution). */
internal class CommentaryDateFilter(private val attributionDate: Long) : Predicate<Commentary> {
    override fun test(commentary: Commentary): Boolean = commentary.dateCreated > attributionDate
}
