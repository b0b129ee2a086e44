/*
 * A toolbar that replaces the base Toolbar's title and subtitle with its own optional title text,
 * follow button, busy spinner, section join button and bottom divider. Construction picks a theme
 * from the inverted and tabletFooter attributes, reads the remaining attributes into fields, then
 * calls initialize to build the header views. Menu clicks reach one internal dispatcher, which
 * offers them to listeners added through addMenuItemListener, newest first. setSocialActions and
 * setUrlActions rebuild the menu from an item's capabilities, then tint icons using the shared
 * colour rule (tabletFooter gray, else white when inverted, else black).
 */
package flipboard.gui.actionbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Build
import android.support.v4.content.res.ResourcesCompat
import android.support.v4.widget.TextViewCompat
import android.support.v7.widget.Toolbar
import android.text.SpannableString
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.resources.R
import app.util.ColorUtils
import app.util.Formatter2
import app.util.LazyValue
import app.util.Utils
import app.util.getColorCompat
import app.util.getDrawableCompat
import flipboard.gui.FLBusyView
import flipboard.gui.FLTextView
import flipboard.gui.FollowButton
import flipboard.gui.SocialTextFormatter
import flipboard.gui.community.CommunityJoinButton
import flipboard.gui.item.WebDetailView
import flipboard.model.ConfigService
import flipboard.model.FeedItem
import flipboard.service.FacebookMessengerProxy
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.util.CustomTypefaceSpan
import flipboard.util.FlipUtils
import flipboard.util.ImageSaveChecker
import flipboard.util.NativeAdHelper
import flipboard.util.activity

/**
 * Menu ids are resolved once at file level; the companion getters expose them to other classes.
 */
private val likeMenuId: Int = R.id.menu_like
private val commentMenuId: Int = R.id.menu_comment
private val shareSocialMenuId: Int = R.id.menu_share_social
private val shareSystemMenuId: Int = R.id.menu_share_system
private val flipMenuId: Int = R.id.menu_flip
private val readLaterMenuId: Int = R.id.menu_read_later
private val viewOnWebMenuId: Int = R.id.menu_view_on_web
private val showLessMenuId: Int = R.id.menu_show_less_like_this
private val reportMenuId: Int = R.id.menu_report
private val markUnreadMenuId: Int = R.id.menu_mark_unread
private val flipComposeMenuId: Int = R.id.menu_flip_compose
/**
 * Divider thickness in pixels, shared by every toolbar instance through this top-level var.
 */
private var dividerHeight: Int = 1
/**
 * WRAP_CONTENT width, MATCH_PARENT height, gravity 17 (CENTER); setCustomTitleView lays out each
 * custom title with it.
 */
private val centerParams: Toolbar.LayoutParams = Toolbar.LayoutParams(-2, -1, 17)

public final class FLToolbar : Toolbar {
    // Default horizontal inset of the divider at both ends; the dividerInsets attribute can
    // replace it in readAttributes.
    private var dividerInsets: Int = context.resources.getDimensionPixelSize(R.dimen.container_margin)
    // The busy indicator fills the toolbar height minus the vertical insets it is laid out with
    private var busyViewSize: Int by LazyValue { minimumHeight - 2 * contentInsetStart }
    // Filled only through addMenuItemListener, which inserts at index 0, so the dispatcher below
    // tries the newest listener first.
    internal val menuListeners: MutableList<Toolbar.OnMenuItemClickListener> = ArrayList()
    // Hands a click to the registered listeners, most recently added first, until one handles it
    private val menuItemListener: Toolbar.OnMenuItemClickListener = Toolbar.OnMenuItemClickListener { item ->
        menuListeners.any { it.onMenuItemClick(item) }
    }
    // Its colour is set by updateDividerPaint, and dispatchDraw uses it.
    private val dividerPaint: Paint = Paint()
    // Holds the observer created by the latest setSocialActions call; each call replaces it.
    private var commentaryObserver: FeedItem.CommentaryChangedObserver? = null
    // Bit flags: 1 = title, 2 = follow button, 4 = busy indicator
    private var contentViews: Int = 0
    private var customTitleView: View? = null
    // -1 means no colour was chosen; updateColors replaces it with the themed default. As an ARGB
    // int, -1 is opaque white, so a white value from the dividerColor attribute is replaced in the
    // same way.
    private var dividerColor: Int = -1
    private var dividerEnabled: Boolean = false
    private var followButton: FollowButton? = null
    private var homeEnabled: Boolean = false
    private var inverted: Boolean = false
    private var loadingIndicator: FLBusyView? = null
    internal var navFrom: String? = null
    private var sectionView: TextView? = null
    private var showFlipboardLogo: Boolean = false
    private var tabletFooter: Boolean = false
    private var titleText: String? = null
    private var titleTextView: FLTextView? = null

    public fun getDividerEnabled(): Boolean {
        return this.dividerEnabled
    }

    override fun setTitle(resId: Int) {
        setTitle(resources.getString(resId))
    }

    // The text only shows when the title view exists (contentViews bit 1); otherwise the call does
    // nothing and the base Toolbar title is never set.
    override fun setTitle(title: CharSequence?) {
        val fLTextView = this.titleTextView
        if (fLTextView != null) {
            fLTextView.text = title
        }
    }

    // Returns null when there is no built-in title view, even if a custom title view is showing.
    override fun getTitle(): CharSequence? {
        val fLTextView = this.titleTextView
        return fLTextView?.text
    }

    // The subtitle and text-appearance overrides are empty so the base Toolbar never creates its
    // own subtitle or styled title; getSubtitle reports null to match.
    override fun setSubtitle(resId: Int) {
    }

    override fun setSubtitle(subtitle: CharSequence) {
    }

    override fun getSubtitle(): CharSequence? {
        return null
    }

    // Every inflated menu is tinted at once, including the debug menus that initialize and
    // updateDfpDebugMenu inflate.
    override fun inflateMenu(resId: Int) {
        super.inflateMenu(resId)
        tintMenuIcons()
    }

    override fun setSubtitleTextAppearance(context: Context, resId: Int) {
    }

    override fun setTitleTextAppearance(context: Context, resId: Int) {
    }

    override fun setSubtitleTextColor(color: Int) {
    }

    // Reruns updateNavigation, so the back arrow and the Flipboard-logo title reflect the new
    // flags straight away.
    public fun setHeaderConfig(homeEnabled: Boolean, showFlipboardLogo: Boolean, from: String?) {
        this.homeEnabled = homeEnabled
        this.showFlipboardLogo = showFlipboardLogo
        this.navFrom = from
        updateNavigation()
    }

    public fun isHomeEnabled(): Boolean {
        return this.homeEnabled
    }

    public fun isInverted(): Boolean {
        return this.inverted
    }

    // Throws when contentViews lacked bit 4 or addHomeButton has since removed the spinner, so
    // callers must know a spinner exists.
    public fun getLoadingIndicator(): FLBusyView? {
        if (hasLoadingIndicator()) {
            return this.loadingIndicator
        }
        throw RuntimeException("No FLBusyView in this FLToolbar")
    }

    // Prefers the built-in title view and falls back to the custom title view; null when neither
    // exists.
    public fun getTitleView(): View? {
        val fLTextView = this.titleTextView
        return fLTextView ?: this.customTitleView
    }

    public fun setCustomTitleView(layoutId: Int) {
        // Inflating with this toolbar as parent but attachToRoot false resolves layout params
        // without adding the view; setCustomTitle adds it.
        val view = LayoutInflater.from(context).inflate(layoutId, this, false)
        setCustomTitle(view, centerParams)
    }

    // Invalidates even when disabling, so the next draw drops the divider.
    public fun setDividerEnabled(enabled: Boolean) {
        this.dividerEnabled = enabled
        updateDividerPaint()
    }

    public fun hideSectionView() {
        val view = this.sectionView
        if (view != null) {
            // 8 is View.GONE, so the join button takes no space.
            view.visibility = 8
        }
    }

    public fun setFollowButtonVisibility(visibility: Int) {
        val followButton = this.followButton
        if (followButton != null) {
            followButton.visibility = visibility
        }
    }

    public fun setFollowSection(section: Section, navFrom: String) {
        val followButton = this.followButton
        if (followButton != null) {
            followButton.setSection(section)
            followButton.from = navFrom
            // 0 is View.VISIBLE; the button appears only once a section is bound.
            followButton.visibility = 0
        }
    }

    public fun resetTitleAppearance() {
        val fLTextView = this.titleTextView
        if (fLTextView != null) {
            // Type 0 turns off the uniform auto-sizing that addHeaderViews set on the title.
            TextViewCompat.setAutoSizeTextTypeWithDefaults(fLTextView, 0)
        }
    }

    // Only stores the flag and does not recolour existing views. Later calls read it:
    // tintMenuIcons, setMenuItemVisible, getLikeIcon, addHomeButton and updateNavigation.
    public fun setInverted(inverted: Boolean) {
        this.inverted = inverted
    }

    // Only the internal dispatcher reaches the base Toolbar; any other listener is silently
    // dropped, so callers must use addMenuItemListener.
    override fun setOnMenuItemClickListener(listener: Toolbar.OnMenuItemClickListener) {
        if (listener === this.menuItemListener) {
            super.setOnMenuItemClickListener(listener)
        }
    }

    // Group 0, order 0; the new item is not tinted until tintMenuIcons or setMenuItemVisible runs.
    public fun addMenuItem(resId: Int, title: CharSequence): MenuItem {
        return getMenu().add(0, resId, 0, title)
    }

    // Returns early when the item is missing or already has the requested visibility, so repeated
    // calls do not re-tint.
    public fun setMenuItemVisible(menuId: Int, visible: Boolean) {
        val findItem = getMenu().findItem(menuId) ?: return
        if (findItem.isVisible == visible) {
            return
        }
        findItem.isVisible = visible
        // Only items that become visible are tinted. The compose item is skipped, and so is a
        // checked like item, which keeps the brand-red icon from getLikeIcon.
        if (visible && findItem.itemId != flipComposeMenuId && (findItem.itemId != likeMenuId || !findItem.isChecked)) {
            val icon = findItem.icon
            if (icon != null) {
                findItem.icon = ColorUtils.tint(icon, if (this.tabletFooter) context.getColorCompat(R.color.nav_gray) else if (this.inverted) Color.WHITE else Color.BLACK)
            }
        }
    }

    // The show-as-action mode is applied even when visibility does not change.
    public fun setMenuItemVisibleWithAction(menuId: Int, visible: Boolean, showAsAction: Int) {
        val findItem = getMenu().findItem(menuId)
        if (findItem != null) {
            findItem.setShowAsAction(showAsAction)
        }
        setMenuItemVisible(menuId, visible)
    }

    public fun setMenuItemTitle(menuId: Int, title: String) {
        val findItem = getMenu().findItem(menuId)
        if (findItem != null) {
            findItem.title = title
        }
    }

    // The order matters. The dispatcher is registered before any listener can fire. Header views
    // need the flags that readAttributes filled, and updateColors needs those views to exist.
    // DebugMenuListener goes in first, so it ends up last in dispatch order.
    public fun initialize() {
        setOnMenuItemClickListener(this.menuItemListener)
        updateNavigation()
        addHeaderViews()
        updateColors()
        addMenuItemListener(DebugMenuListener(this))
        if (FlipboardManager.instance.isReportBugEnabled) inflateMenu(R.menu.debug_options)
    }

    // Needs both an ad unit id from the section's ad hints and the debug preference. With a null
    // section, as in setUrlActions, unitId is null and nothing happens.
    public fun updateDfpDebugMenu(section: Section? = null) {
        val adHints = section?.meta?.adHints
        val unitId = if (adHints != null) NativeAdHelper.findDfpAdUnit(adHints)?.unit_id else null
        if (unitId != null && FlipboardManager.instance.prefs.getBoolean("pref_key_enable_dfp_debug_menu_in_toolbar", false)) {
            inflateMenu(R.menu.dfp_debug_menu)
            addMenuItemListener(AdsDebugMenuListener(this, unitId))
        }
    }

    public fun addHomeButton(originSection: Section, from: String, titleText: String?) {
        // Uses the inverted layout variant when the toolbar is inverted.
        val buttonView = this.activity.layoutInflater.inflate(if (!this.inverted) R.layout.actionbar_home_button_sstream else R.layout.actionbar_home_button_sstream_inverted, this, false) as Button
        buttonView.maxLines = 1
        // Auto-sizes the label from 11 to 14 in steps of 1, in unit 1 (dip).
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(buttonView, 11, 14, 1, 1)
        buttonView.text = titleText ?: originSection.title
        buttonView.setPadding(buttonView.paddingLeft, 0, buttonView.paddingRight, 0)
        // Inserted at index 0 with gravity 8388627 (START | CENTER_VERTICAL).
        addView(buttonView, 0, Toolbar.LayoutParams(-2, -2, 8388627))
        // One listener serves both the button and the navigation icon, so both lead back to
        // originSection.
        val switchAppClickListener = SwitchAppClickListener(this, originSection, from)
        buttonView.setOnClickListener(switchAppClickListener)
        setNavigationOnClickListener(switchAppClickListener)
        // The spinner is removed and the field cleared, so getLoadingIndicator throws from then
        // on.
        if (hasLoadingIndicator()) {
            removeView(this.loadingIndicator)
            this.loadingIndicator = null
        }
    }

    public fun setUrlActions(webDetailView: WebDetailView, section: Section?, navFrom: String) {
        // Clears all existing items first, so only the URL actions and their tinted icons remain.
        getMenu().clear()
        this.activity.menuInflater.inflate(R.menu.url_actions, getMenu())
        updateDfpDebugMenu()
        addMenuItemListener(WebDetailMenuListener(this, webDetailView, section, navFrom))
        tintMenuIcons()
    }

    // Rebuilds the menu from scratch and then removes every action the item or user cannot use.
    // Example: a user without a uid gets showShare false, so the social share, like and read-later
    // items are all removed. When showFlipboardLogo is set, clearMenuActions then drops like and
    // sends everything else to the overflow.
    public fun setSocialActions(section: Section, feedItem: FeedItem, canShareLink: Boolean, canReportOrReport: Boolean, rootItem: FeedItem, navFrom: String, canReport: Boolean) {
        val config = FlipboardManager.instance.getConfigService("flipboard")
        val observer = CommentaryObserver(this, config)
        this.commentaryObserver = observer
        val myStuff = FlipboardManager.instance.currentUser.hasUid()
        val showShare = myStuff && canShareLink
        val menu = getMenu()
        menu.clear()
        this.activity.menuInflater.inflate(R.menu.social_actions, menu)
        // Social share needs a signed-in user, canShareLink and rootItem.canShare for this config.
        if (!showShare || !rootItem.canShare(config)) {
            menu.removeItem(shareSocialMenuId)
        } else {
            menu.findItem(shareSocialMenuId).setTitle(Utils.capitalize(config.singularShareItemString())).setIcon(FlipUtils.getShareActionbarIcon(config))
        }
        if (!rootItem.canShareLink) {
            menu.removeItem(shareSystemMenuId)
        } else if (FacebookMessengerProxy.launchedFromMessenger) {
            val shareItem = menu.findItem(shareSystemMenuId)
            if (shareItem != null) {
                shareItem.setIcon(R.drawable.actionbar_facebook_messenger)
            }
        }
        // Like targets itemForFlipboardLike rather than rootItem; with no such item the action is
        // removed.
        val itemForFlipboardLike = feedItem.itemForFlipboardLike
        if (!showShare || itemForFlipboardLike == null) {
            menu.removeItem(likeMenuId)
        } else {
            val checked = itemForFlipboardLike.isLiked
            val likeItem = menu.findItem(likeMenuId).setTitle(Utils.capitalize(SocialTextFormatter.getLikeActionLabel(this.activity, config))).setIcon(getLikeIcon(config, checked))
            likeItem.isChecked = checked
            // Ties the commentary observer to this toolbar's attach state for the liked item.
            addOnAttachStateChangeListener(FeedItemAttachListener(itemForFlipboardLike, observer))
        }
        // Reply needs the primary item to accept replies and the canReportOrReport flag.
        if (!feedItem.primaryItem.canReply || !canReportOrReport) {
            menu.removeItem(commentMenuId)
        } else {
            menu.findItem(commentMenuId).setIcon(FlipUtils.getReplyActionbarIcon(config))
        }
        // Flip shares the system-share condition: both need rootItem.canShareLink.
        if (!rootItem.canShareLink) {
            menu.removeItem(flipMenuId)
        } else {
            val flipItem = menu.findItem(flipMenuId)
            flipItem.title = Utils.capitalize(resources.getString(R.string.add_button))
        }
        if (!ImageSaveChecker.isAllowedToSaveImage(rootItem)) {
            menu.removeItem(saveImageMenuId)
        }
        val serviceInfo = FlipboardManager.instance.currentUser.readLaterService
        // Read-later needs a shareable link, a configured service with a display name, and a
        // signed-in user; the title then names that service.
        if (!rootItem.canShareLink || serviceInfo == null || serviceInfo.displayName() == null || !FlipboardManager.instance.currentUser.hasUid()) {
            menu.removeItem(readLaterMenuId)
        } else {
            menu.findItem(readLaterMenuId).title = Formatter2.format(context.getString(R.string.save_to_service_format), serviceInfo.displayName())
        }
        // Uses the first URL, or sourceURL when urls is null or empty; a blank result removes
        // view-on-web.
        val url = rootItem.urls?.firstOrNull() ?: rootItem.sourceURL
        if (url == null || url.isBlank()) {
            menu.removeItem(viewOnWebMenuId)
        }
        // Mark-unread only applies to an item that supports both read states and is already read.
        if (!rootItem.canRead || !rootItem.canUnread || !rootItem.isRead) {
            menu.removeItem(markUnreadMenuId)
        }
        if (!canReport) {
            menu.removeItem(reportMenuId)
        }
        // Show-less also needs the topic locale, on top of canReport.
        if (!FlipboardManager.instance.isInTopicLocale || !canReport) {
            menu.removeItem(showLessMenuId)
        }
        updateDfpDebugMenu(section)
        addMenuItemListener(ArticleMenuClickListener(this, section, rootItem, navFrom, itemForFlipboardLike, feedItem, canShareLink))
        tintMenuIcons()
        if (this.showFlipboardLogo) {
            clearMenuActions()
        }
    }

    // Removes like and sets every remaining item to show-as-action 0 (never), so all of them move
    // into the overflow. The size is read after the removal.
    private fun clearMenuActions() {
        val menu = getMenu()
        menu.removeItem(likeMenuId)
        val n = menu.size()
        for (i in 0 until n) {
            menu.getItem(i).setShowAsAction(0)
        }
    }

    // Skips the compose item and a checked like item so their own colours survive.
    public fun tintMenuIcons() {
        val menu = getMenu()
        val n = menu.size()
        for (i in 0 until n) {
            val menuItem = menu.getItem(i)
            if (menuItem.itemId != flipComposeMenuId && (menuItem.itemId != likeMenuId || !menuItem.isChecked)) {
                val icon = menuItem.icon
                if (icon != null) {
                    menuItem.icon = ColorUtils.tint(icon, if (this.tabletFooter) context.getColorCompat(R.color.nav_gray) else if (this.inverted) Color.WHITE else Color.BLACK)
                }
            }
        }
    }

    // The brand red for an active like wins over every other rule; otherwise the same
    // tabletFooter, inverted, black order applies.
    private fun getIconColor(enabled: Boolean): Int {
        return if (enabled) context.getColorCompat(R.color.brand_red) else if (this.tabletFooter) context.getColorCompat(R.color.nav_gray) else if (this.inverted) Color.WHITE else Color.BLACK
    }

    public fun getLikeIcon(service: ConfigService, enabled: Boolean): Drawable {
        val iconColor = getIconColor(enabled)
        // The `!!` throws if the resource cannot be loaded. mutate gives this drawable its own
        // state, so tinting it does not change other users of the same resource.
        val drawable = ResourcesCompat.getDrawable(resources, FlipUtils.getLikeActionbarIcon(service, enabled), null)!!
        val icon = drawable.mutate()
        ColorUtils.tint(icon, iconColor)
        return icon
    }

    // Index 0 means the newest listener is consulted first and can consume a click before older
    // ones see it.
    public fun addMenuItemListener(listener: Toolbar.OnMenuItemClickListener) {
        this.menuListeners.add(0, listener)
    }

    private fun hasLoadingIndicator(): Boolean {
        return this.loadingIndicator != null
    }

    // Reads the contentViews bits. Example: 5 (1 + 4) builds the title and the spinner but no
    // follow button.
    private fun addHeaderViews() {
        val showFollowButton = (this.contentViews and 2) == 2
        val showTitle = (this.contentViews and 1) == 1
        val showBusy = (this.contentViews and 4) == 4
        val busyPadding = contentInsetStart
        // The follow button is also skipped on first launch; gravity 8388629 is END |
        // CENTER_VERTICAL.
        if (showFollowButton && !FlipboardManager.instance.isFirstLaunch) {
            val buttonView = FollowButton(this.activity)
            buttonView.setInverted(this.inverted)
            val params = Toolbar.LayoutParams(-2, -2, 8388629)
            params.marginEnd = resources.getDimensionPixelSize(R.dimen.spacing_12)
            addView(buttonView, params)
            this.followButton = buttonView
        }
        if (showBusy) {
            val busyView = FLBusyView(this.activity)
            // The spinner starts GONE. The id lets other code find it, and its square size with
            // top and bottom margins of contentInsetStart centres it vertically.
            busyView.visibility = 8
            busyView.id = R.id.loading_indicator_spinner
            val params2 = Toolbar.LayoutParams(busyViewSize, busyViewSize, 8388627)
            params2.setMargins(0, busyPadding, 0, busyPadding)
            addView(busyView, params2)
            this.loadingIndicator = busyView
        }
        if (showTitle) {
            val titleView = FLTextView(context)
            titleView.setTextColor(context.getColorCompat(if (this.inverted) R.color.white else R.color.true_black))
            // Unit 0 is pixels, matching the pixel sizes used for auto-size below.
            titleView.setTextSize(0, resources.getDimension(R.dimen.header_title_fltoolbar))
            titleView.maxLines = 2
            if (!isInEditMode) {
                titleView.typeface = FlipboardManager.instance.normalTypeface
            }
            // Shrinks from the max title size down to the min in 1 px steps (unit 0) to fit two
            // lines.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(titleView, resources.getDimensionPixelSize(R.dimen.header_title_fltoolbar_min), resources.getDimensionPixelSize(R.dimen.header_title_fltoolbar), 1, 0)
            addView(titleView, Toolbar.LayoutParams(-2, -2, 17))
            this.titleTextView = titleView
            // Applies the titleText attribute now that a view exists to hold it.
            setTitle(this.titleText)
        }
    }

    private fun updateNavigation() {
        if (isHomeEnabled()) {
            val arrow = context.getDrawableCompat(R.drawable.ic_arrow_back)
            val color = if (this.inverted) Color.WHITE else Color.BLACK
            // From API 21 the arrow is tinted through ColorUtils. Below that, a colour filter goes
            // on a mutated copy so the shared resource keeps its colour.
            if (Build.VERSION.SDK_INT >= 21) {
                setNavigationIcon(ColorUtils.tint(arrow, color))
            } else {
                val mutate = arrow.mutate()
                mutate.setColorFilter(ColorUtils.createColorFilter(color))
                setNavigationIcon(arrow)
            }
            setNavigationContentDescription(R.string.back_button)
            setNavigationOnClickListener(BackClickListener(this))
        } else {
            setNavigationIcon(null)
        }
        if (this.showFlipboardLogo) {
            val layoutView = LayoutInflater.from(context).inflate(R.layout.toolbar_up_to_flipboard, this, false)
            val viewById = layoutView.findViewById<View>(R.id.toolbar_up_text) as FLTextView
            val string = resources.getString(R.string.read_more_on_flipboard)
            // The word is located in a lowercase copy so any capitalisation matches. 9 is the
            // length of "flipboard", and flag 17 is SPAN_INCLUSIVE_EXCLUSIVE. Without the word the
            // plain string is shown.
            val name = string.lowercase()
            val boldStart = name.indexOf("flipboard")
            if (boldStart >= 0) {
                val boldSpan = SpannableString(string)
                boldSpan.setSpan(CustomTypefaceSpan(FlipboardManager.instance.boldTypeface), boldStart, boldStart + 9, 17)
                viewById.text = boldSpan
            } else {
                viewById.text = string
            }
            viewById.maxLines = 2
            viewById.setTextColor(if (this.inverted) Color.WHITE else Color.BLACK)
            layoutView.setOnClickListener(UsagePartnerBackListener(this))
            setCustomTitle(layoutView, Toolbar.LayoutParams(-2, -2, 17))
            // In logo mode the actions move into the overflow.
            clearMenuActions()
        } else {
            setLogo(null)
        }
    }

    // Only one custom title exists at a time; the previous one is removed before the new one is
    // added.
    private fun setCustomTitle(titleView: View, layoutParams: ViewGroup.LayoutParams) {
        removeCustomTitleView()
        this.customTitleView = titleView
        addView(titleView, layoutParams)
    }

    private fun removeCustomTitleView() {
        val view = this.customTitleView
        if (view != null) {
            removeView(view)
        }
        this.customTitleView = null
    }

    // The join button is created once and reused. Later calls only make it visible again.
    public fun showSectionView(section: Section, navFrom: String) {
        if (this.sectionView == null) {
            this.sectionView = CommunityJoinButton(this.activity, section, navFrom).joinButton
            // On phones it sits at END (8388613), elsewhere at START (8388611), in both cases
            // OR-ed with 16 (CENTER_VERTICAL).
            val gravity = if (FlipboardManager.instance.isPhone) 8388613 else 8388611
            val layoutParams = Toolbar.LayoutParams(-2, -2, gravity or 16)
            addView(this.sectionView, layoutParams)
        }
        val textView = this.sectionView
        if (textView != null) {
            textView.visibility = 0
        }
    }

    private fun updateColors() {
        val followButton = this.followButton
        if (followButton != null) {
            followButton.setInverted(this.inverted)
        }
        val fLTextView = this.titleTextView
        if (fLTextView != null) {
            fLTextView.setTextColor(context.getColorCompat(if (this.inverted) R.color.white else R.color.true_black))
        }
        // Fills in the themed default only when no colour was set by attribute.
        if (this.dividerColor == -1) {
            this.dividerColor = getDefaultDividerColor()
        }
        if (this.dividerEnabled) {
            updateDividerPaint()
        }
    }

    private fun updateDividerPaint() {
        this.dividerPaint.color = this.dividerColor
        invalidate()
    }

    private fun getDefaultDividerColor(): Int {
        return context.getColorCompat(if (this.inverted) R.color.separator_inverted else R.color.separator)
    }

    // The divider is drawn after the children so it sits on top. Example: height 56, paddingBottom
    // 0, scroll 0 gives a 1 px rect from y 55 to 56, spanning from dividerInsets to width minus
    // dividerInsets. The scroll offsets keep it fixed in the visible area.
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (this.dividerEnabled) {
            val drawnHeight = (scrollY + height - paddingBottom - dividerHeight).toFloat()
            canvas.drawRect((scrollX + this.dividerInsets).toFloat(), drawnHeight, (width + scrollX - this.dividerInsets).toFloat(), drawnHeight + dividerHeight, this.dividerPaint)
        }
    }

    public companion object {
        /**
         * Exposed as a plain static field to Java callers; unlike the other ids it has no getter.
         */
        @JvmField
        val saveImageMenuId: Int = R.id.menu_save_image

        public final fun getCommentMenuId(): Int {
            return commentMenuId
        }

        public final fun getFlipMenuId(): Int {
            return flipMenuId
        }

        public final fun getLikeMenuId(): Int {
            return likeMenuId
        }

        public final fun getMarkUnreadMenuId(): Int {
            return markUnreadMenuId
        }

        public final fun getReadLaterMenuId(): Int {
            return readLaterMenuId
        }

        public final fun getReportMenuId(): Int {
            return reportMenuId
        }

        public final fun getShareSocialMenuId(): Int {
            return shareSocialMenuId
        }

        public final fun getShareSystemMenuId(): Int {
            return shareSystemMenuId
        }

        public final fun getShowLessMenuId(): Int {
            return showLessMenuId
        }

        public final fun getViewOnWebMenuId(): Int {
            return viewOnWebMenuId
        }

        /**
         * Runs before the base constructor, so the theme is chosen from raw attributes.
         * tabletFooter wins over inverted, and the typed array is recycled before returning.
         */
        private final fun createThemedContext(context: Context, attrs: AttributeSet?, defStyle: Int): Context {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.FLToolbar, defStyle, 0)
            val inverted = typedArray.getBoolean(R.styleable.FLToolbar_inverted, false)
            val tabletFooter = typedArray.getBoolean(R.styleable.FLToolbar_tabletFooter, false)
            typedArray.recycle()
            val themeRes = if (tabletFooter) R.style.FLToolbar_TabletFooter else if (inverted) R.style.FLToolbar_Inverted else R.style.FLToolbar_Regular
            return ContextThemeWrapper(context, themeRes)
        }
    }

    // With no attributes every flag keeps its default and contentViews stays 0, so no title,
    // follow button or spinner is built.
    public constructor(context: Context) : super(context) {
        this.initialize()
    }

    public constructor(context: Context, attrs: AttributeSet) : super(createThemedContext(context, attrs, 0), attrs) {
        // Attributes must be read before initialize, which builds views from these flags.
        this.readAttributes(attrs)
        this.initialize()
    }

    // readAttributes ignores defStyleAttr and reads with style 0.
    public constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(createThemedContext(context, attrs, defStyleAttr), attrs, defStyleAttr) {
        this.readAttributes(attrs)
        this.initialize()
    }

    private fun readAttributes(attrs: AttributeSet) {
        // Each read falls back to the field's current value, so a missing attribute keeps the
        // default.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.FLToolbar, 0, 0)
        try {
            this.homeEnabled = typedArray.getBoolean(R.styleable.FLToolbar_homeEnabled, this.homeEnabled)
            this.showFlipboardLogo = typedArray.getBoolean(R.styleable.FLToolbar_showFlipboardLogo, this.showFlipboardLogo)
            this.inverted = typedArray.getBoolean(R.styleable.FLToolbar_inverted, this.inverted)
            this.tabletFooter = typedArray.getBoolean(R.styleable.FLToolbar_tabletFooter, this.tabletFooter)
            this.titleText = typedArray.getString(R.styleable.FLToolbar_titleText) ?: this.titleText
            this.contentViews = typedArray.getInt(R.styleable.FLToolbar_contentViews, this.contentViews)
            // Runs before dividerColor is read, so the paint briefly holds the old colour;
            // updateColors repaints later if the divider is enabled.
            setDividerEnabled(typedArray.getBoolean(R.styleable.FLToolbar_dividerEnabled, this.dividerEnabled))
            this.dividerColor = typedArray.getColor(R.styleable.FLToolbar_dividerColor, this.dividerColor)
            this.dividerInsets = typedArray.getDimensionPixelSize(R.styleable.FLToolbar_dividerInsets, this.dividerInsets)
        } finally {
            typedArray.recycle()
        }
    }
}
