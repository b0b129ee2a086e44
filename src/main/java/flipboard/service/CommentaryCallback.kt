/*
 * Wraps an optional callback for a commentary request on a section. Failures are only forwarded.
 * On success it removes the commentary from the section's list, forwards the result, and then
 * tells the section that its contributors changed.
 */
package flipboard.service

import flipboard.model.Commentary

class CommentaryCallback(private val section: Section, private val commentary: Commentary,
                         private val callback: FlapClient.ApiCallback<Map<String, Any>>?) : FlapClient.ApiCallback<Map<String, Any>> {
    override fun onFailure(msg: String) {
        callback?.onFailure(msg)
    }

    override fun onSuccess(result: Map<String, Any>) {
        section.getCommentaries()?.remove(commentary)
        callback?.onSuccess(result)
        section.notifyMessage(Section.SectionMessage.CONTRIBUTORS_CHANGED, null)
    }

}
