package app.util

import android.graphics.Rect
import android.view.View

/** The closest ancestor of this view (its parent, the parent's parent, ...) that is a [type], or null. */
fun <T : Any> View.findAncestorOfType(type: Class<T>): T? {
    var parent = parent
    while (parent != null) {
        if (type.isInstance(parent)) {
            return type.cast(parent)
        }
        parent = parent.parent
    }
    return null
}

/** True if this view is attached, shown and at least partly on the screen. */
fun View.isVisibleOnScreen(): Boolean {
    return isAttachedToWindow && isShown && getGlobalVisibleRect(Rect())
}
