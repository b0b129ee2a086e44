/*
 * Shows the rearrange hint snackbar for six seconds over the TocView's frame layout, then records
 * in the global preferences that the hint has been shown.
 */
package flipboard.gui.personal

import app.R
import flipboard.service.SharedPrefsHolder
import io.reactivex.functions.Consumer

internal class RearrangeHintShower(private val owner: TocView) : Consumer<Long> {
    override fun accept(t: Long?) {
        com.nispok.snackbar.Snackbar.with(owner.activity).text(R.string.toc_rearrange_hint)
                .duration(6000L).swipeToDismiss(true).show(owner.frameLayout)
        val prefs = SharedPrefsHolder.globalSharedPrefs
        val editor = prefs.edit()
        editor.putBoolean("has_show_rearrange_hint", true)
        // apply writes the preference asynchronously, so it does not block the calling thread.
        editor.apply()
    }
}
