/*
 * Turns a report-user response whose success is false into a RuntimeException, so the Rx chain
 * takes its error path instead of onNext.
 */
package flipboard.util

import flipboard.model.flapresponse.FlipboardBaseResponse
import io.reactivex.functions.Consumer

internal object ReportUserResponseCheck : Consumer<FlipboardBaseResponse> {
    override fun accept(response: FlipboardBaseResponse) {
        if (!response.success) {
            throw RuntimeException("Report user failed!")
        }
    }
}
