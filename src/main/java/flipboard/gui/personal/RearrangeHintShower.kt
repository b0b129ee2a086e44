package flipboard.gui.personal

import app.R
import flipboard.service.SharedPrefsHolder
import io.reactivex.functions.Consumer

internal class RearrangeHintShower(private val owner: TocView) : Consumer<Long> {
    override fun accept(t: Long?) {
        c.i.a.v.b(owner.activity).h(R.string.toc_rearrange_hint)
                .a(6000L).a(true).a(owner.frameLayout)
        val prefs = SharedPrefsHolder.getGlobalSharedPrefs()
        val editor = prefs.edit()
        editor.putBoolean("has_show_rearrange_hint", true)
        editor.apply()
    }
}
