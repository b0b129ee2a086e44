package flipboard.gui

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import flipboard.model.ValidClickableItem

/**
 * The app's web view for articles and flipmags. It carries the item it shows ([asset], [clickableItem]) for the
 * web view clients, and the URL schemes those clients sort links by.
 */
class FLWebView : WebView {
    /** The item whose page is shown (web detail view). */
    @JvmField
    var asset: ValidClickableItem<*>? = null

    /** The item whose flipmag is shown (flipmag detail view). */
    @JvmField
    var clickableItem: ValidClickableItem<*>? = null

    /** Told when the page is pulled past its top or bottom edge. */
    @JvmField
    var webListener: WebListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
        if (clampedY) {
            webListener?.onOverScrolled(scrollY <= 0)
        }
    }

    /** Hears the page being pulled past an edge: [atTop] for the top edge, else the bottom one. */
    interface WebListener {
        fun onOverScrolled(atTop: Boolean)
    }

    companion object {
        /** The app's own schemes: their links go to the app's URL handler. */
        @JvmField
        val HANDLED_URL_SCHEMES: Set<String> = setOf("flipboard", "sstream")

        /** Schemes the web view loads itself. */
        @JvmField
        val appSchemes: Set<String> = setOf("http", "https", "about", "data", "javascript", "file")

        /** Schemes handed to another app (store, mail, phone, messages, maps). */
        @JvmField
        val externalSchemes: Set<String> = setOf("market", "mailto", "tel", "sms", "smsto", "geo")
    }
}
