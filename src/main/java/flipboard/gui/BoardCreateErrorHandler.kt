package flipboard.gui

import app.R
import flipboard.model.TopicInfo
import flipboard.util.Logger
import io.reactivex.functions.Consumer

/** A board for [topic] could not be created: logs it and tells the user. */
internal class BoardCreateErrorHandler(
    private val owner: HomeCarouselSection,
    private val topic: TopicInfo
) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Logger.MAIN.warn("could not create a board for %s: %s", topic.remoteid, error.message)
        owner.creatingBoard = false
        StatusToast.showMessage(owner.activity, owner.activity.getString(R.string.generic_social_error_message_generic))
    }
}
