/*
 * Turns any search error into an empty user list after printing a message to standard output.
 */
package flipboard.gui

import flipboard.service.JiraClient
import io.reactivex.functions.Function

internal object JiraSearchErrorHandler : Function<Throwable, List<JiraClient.User>> {
    override fun apply(error: Throwable): List<JiraClient.User> {
        println("Got error searching Jira")
        return emptyList()
    }
}
