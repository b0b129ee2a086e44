/*
 * On click, runs the owner's option action, doing nothing if the option or its action is null.
 */
package flipboard.gui

import android.view.View

internal class ActionClickListener(private val owner: AvatarChooser.OptionViewHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        val option = owner.option
        if (option != null) {
            val action = option.action
            action?.invoke()
        }
    }
}
