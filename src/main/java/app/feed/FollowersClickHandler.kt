package app.feed

internal class FollowersClickHandler(val owner: ProfileHeaderHolder) : kotlin.jvm.functions.Function0<kotlin.Unit> {
    override fun invoke() = owner.actionHandler.onMetricClick("follower")
}
