/*
 * Maps typed text to a user search; errors become an empty list, so the stream continues and the
 * consumer shows the error state.
 */
package flipboard.gui

import flipboard.service.JiraClient
import io.reactivex.Observable
import io.reactivex.functions.Function

internal object JiraUserSearchFunction : Function<CharSequence, Observable<List<JiraClient.User>>> {
    override fun apply(newText: CharSequence): Observable<List<JiraClient.User>> {
        return JiraClient.getService().findUser(newText.toString()).onErrorReturn(JiraSearchErrorHandler)
    }
}
