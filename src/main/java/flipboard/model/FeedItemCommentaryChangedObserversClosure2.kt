/*
 * Stateless factory that returns a new, empty list of weak observer references with initial
 * capacity five on each call; the weak references do not keep observers reachable.
 */
package flipboard.model

import java.lang.ref.WeakReference

internal object FeedItemCommentaryChangedObserversClosure2: Function0<ArrayList<WeakReference<FeedItem.CommentaryChangedObserver>>> {
    override fun invoke(): ArrayList<WeakReference<FeedItem.CommentaryChangedObserver>> = ArrayList<WeakReference<FeedItem.CommentaryChangedObserver>>(5)
}
