// Stand-in for androidx.core:core-ktx 1.0.0 (not served on Maven Central): View.isVisible / View.isGone.
@file:JvmName("ViewKt")

package androidx.core.view

import android.view.View

/** True when this view is VISIBLE; setting it makes the view VISIBLE or GONE. */
inline var View.isVisible: Boolean
    get() = visibility == View.VISIBLE
    set(value) {
        visibility = if (value) View.VISIBLE else View.GONE
    }

/** True when this view is GONE; setting it makes the view GONE or VISIBLE. */
inline var View.isGone: Boolean
    get() = visibility == View.GONE
    set(value) {
        visibility = if (value) View.GONE else View.VISIBLE
    }
