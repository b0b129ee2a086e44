/*
 * Callback that reports a tap on the header's followers as a metric click of type "follower".
 */
package app.feed

internal class FollowersClickHandler(val owner: ProfileHeaderHolder) : () -> Unit {
    override fun invoke() = owner.actionHandler.onMetricClick("follower")
}
