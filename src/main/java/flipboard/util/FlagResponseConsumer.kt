package flipboard.util

import flipboard.model.flapresponse.FlipboardBaseResponse
import io.reactivex.functions.Consumer

/** Logs a flag request for item [itemId] that FLAP answered without success. */
internal class FlagResponseConsumer(private val itemId: String?) : Consumer<FlipboardBaseResponse> {
    override fun accept(response: FlipboardBaseResponse) {
        if (!response.success) {
            Logger.MAIN.warn("flagging %s was refused: %s", itemId, response.errormessage)
        }
    }
}
