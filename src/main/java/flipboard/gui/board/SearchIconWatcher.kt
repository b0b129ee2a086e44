/*
 * Keeps the board creator's search flag and icon in step with the query text. Null or empty text
 * means not searching and shows the search icon and color; any text shows the clear icon and
 * color. SearchClearClickListener reads the flag set here.
 */
package flipboard.gui.board

import android.text.Editable
import app.R
import flipboard.gui.SimpleTextWatcher

class SearchIconWatcher internal constructor(private val owner: BoardCreator) : SimpleTextWatcher() {

    override fun afterTextChanged(s: Editable?) {
        if (s == null || s.isEmpty()) {
            owner.isSearching = false
            owner.searchIcon.setImageResource(R.drawable.search)
            owner.searchIcon.setDefaultColor(owner.searchIconColor)
        } else {
            owner.isSearching = true
            owner.searchIcon.setImageResource(R.drawable.icon_clear)
            owner.searchIcon.setDefaultColor(owner.clearIconColor)
        }
    }
}
