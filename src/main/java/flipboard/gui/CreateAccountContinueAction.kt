package flipboard.gui

import flipboard.activities.AccountLoginActivity
import flipboard.model.TopicInfo

/** After the "create an account first" prompt: signs the user up, then creates the board for [topic]. */
internal class CreateAccountContinueAction(
    private val owner: HomeCarouselSection,
    private val topic: TopicInfo
) : () -> Unit {
    override fun invoke() {
        AccountLoginActivity.startForResult(owner.activity, "home_carousel") { result ->
            if (result.isSuccessful) {
                owner.onTopicSelected(topic)
            }
        }
    }
}
