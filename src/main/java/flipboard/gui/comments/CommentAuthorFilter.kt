/*
 * Accepts only comments of type "comment" whose author display name contains the query. A null
 * author name never matches.
 */
package flipboard.gui.comments

import app.util.contains
import io.reactivex.functions.Predicate
import flipboard.model.Commentary

internal class CommentAuthorFilter(private val query: String) : Predicate<Commentary> {

    override fun test(commentary: Commentary): Boolean =
            "comment" == commentary.type && commentary.authorDisplayName?.contains(query, true) == true
}
