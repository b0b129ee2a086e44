package flipboard.gui.actionbar

import flipboard.service.FlapClient
import flipboard.util.Logger

class MarkUnreadCallback internal constructor(private val parent: ArticleMenuClickListener) : FlapClient.ResultCallback<Map<String,Any?>> {
    override fun onFailure(message: String) {
        Logger.MAIN.warn("failed to mark unread %s ", parent.item.id)
    }

    override fun onSuccess(result: Map<String,Any?>) {
        Logger.MAIN.info("successfully mark unread item %s ", parent.item.id)
    }
}
