/*
 * Stateless factory returning whatever CommentaryResult.Item.make() yields, on each call.
 */
package flipboard.model

internal object FeedItemCommentaryClosure2 : Function0<CommentaryResult.Item> {
    override fun invoke(): CommentaryResult.Item = CommentaryResult.Item.make()
}
