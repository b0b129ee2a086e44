package flipboard.gui

import android.text.TextWatcher

/** A [TextWatcher] for watchers that only act after the text changed ([afterTextChanged]). */
abstract class SimpleTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
