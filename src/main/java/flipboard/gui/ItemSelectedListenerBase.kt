package flipboard.gui

import android.widget.AdapterView

/** An [AdapterView.OnItemSelectedListener] for listeners that only act when an item is selected. */
abstract class ItemSelectedListenerBase : AdapterView.OnItemSelectedListener {
    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
