/*
 * Turns a boards response into a text-edit dialog for a magazine and hands it to
 * showEditMagazineDialog with the section, usage data and source this consumer was built with.
 * When creating, the dialog edits the first result's title. Otherwise it edits that result's
 * description.
 */
package flipboard.gui.board

import android.text.InputType
import flipboard.activities.FlipboardActivity
import flipboard.gui.dialog.EditTextDialog
import flipboard.model.BoardsResponse
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent
import io.reactivex.functions.Consumer

internal class BoardsResponseConsumer3 constructor(val isCreating: Boolean,
                                                  val activity: FlipboardActivity,
                                                  val section: Section,
                                                  val eventData: UsageEvent.MethodEventData,
                                                  val source: String): Consumer<BoardsResponse> {
    override fun accept(boardsResponse: BoardsResponse) {
        // first() throws NoSuchElementException when results is empty, so the response must carry
        // at least one entry.
        val tocSection = boardsResponse.results.first()
        val dialog = EditTextDialog()
        if (isCreating) {
            dialog.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_CAP_WORDS)
            // This 140 cap goes with LimitedLengthValidator, which rejects empty text and any text
            // of 140 or more characters.
            dialog.setMaxCharacters(140)
            dialog.setSingleLine(true)
            dialog.setText(tocSection.title)
            dialog.addValidator(LimitedLengthValidator(""))
        } else {
            dialog.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
            dialog.setMaxLines(8)
            dialog.setText(tocSection.description)
        }
        showEditMagazineDialog(dialog, activity, section, tocSection, isCreating, eventData, source)
    }
}
