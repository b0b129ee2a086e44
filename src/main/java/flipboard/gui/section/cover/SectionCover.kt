/*
 * Renders a section's cover page as one full-size view. setItem uses the given item or, if none is
 * given, the section's TOC item. It then picks a background image through a chain of fallbacks,
 * fills in the title, subtitle and metrics, and may fetch activity asynchronously. onLayout stacks
 * the title, subtitle and contributor info down from the top edge, and the attribution text,
 * metric bar and privacy icon up from the bottom edge. Once attached with both a section and an
 * item, the view listens for saved events of the same section, runs them through
 * CoverRefreshMapper and CoverRefreshConsumer, and then asks the section to refresh.
 */
package flipboard.gui.section.cover

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import app.R
import app.util.DisplayUtils
import app.util.getColorCompat
import app.rx.ImageSubscriber
import app.rx.LifecycleTransformer
import flipboard.activities.FlipboardActivity
import flipboard.gui.FLMediaView
import flipboard.gui.MarginViewGroup
import flipboard.gui.MetricBar
import flipboard.gui.StatusToast
import flipboard.gui.ViewBindings
import flipboard.gui.board.fetchTocSection
import flipboard.gui.board.logInviteContributor
import flipboard.gui.comments.OverlappingFacePileView
import flipboard.gui.section.SectionCoverHelper
import flipboard.gui.section.item.SectionItem
import flipboard.model.FeedItem
import flipboard.model.Image
import flipboard.model.Metric
import flipboard.service.Section
import flipboard.service.FlipboardManager
import flipboard.service.ConfigProvider
import flipboard.util.ImageManager
import flipboard.util.SocialActions
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Implements SectionItem without an action bar: action listeners are ignored, hasActionBar and
 * setTopOffset return false, and getView returns the cover itself.
 */
class SectionCover : MarginViewGroup, SectionItem {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * The cover item in use: the item passed to setItem, or the section's TOC item when that item
     * is null. It stays null until setItem runs with a non-null section.
     */
    private var _item: FeedItem? = null

    /**
     * Set only by setItem. While it is null, onAttachedToWindow does not subscribe and share only
     * shows an error toast.
     */
    private var section: Section? = null

    /**
     * The number of contributor images last given to setContributors. It can be larger than the
     * five avatars that are shown.
     */
    private var contributorCount: Int = 0

    /**
     * Each child view is bound by id from the inflated layout, so none of them can be touched
     * before inflation finishes. onFinishInflate is the first method here that uses them.
     */
    private val backgroundImageView by ViewBindings.bindView<FLMediaView>(this, R.id.section_cover_background_image)
    private val bottomGradient by ViewBindings.bindView<View>(this, R.id.section_cover_bottom_gradient)
    private val titleTextView by ViewBindings.bindView<TextView>(this, R.id.section_cover_title)
    private val subtitleTextView by ViewBindings.bindView<TextView>(this, R.id.section_cover_subtitle)
    private val contributorInfo by ViewBindings.bindView<View>(this, R.id.section_cover_contributors_info)
    private val authorTextView by ViewBindings.bindView<TextView>(this, R.id.section_cover_author)
    private val contributorAvatars by ViewBindings.bindView<OverlappingFacePileView>(this, R.id.section_cover_contributor_avatars)
    private val inviteButton by ViewBindings.bindView<View>(this, R.id.section_cover_invite_contributors)
    private val infoTextView by ViewBindings.bindView<TextView>(this, R.id.section_cover_info)
    private val metricBar by ViewBindings.bindView<MetricBar>(this, R.id.section_cover_metric_bar)
    private val privacyIcon by ViewBindings.bindView<View>(this, R.id.section_cover_privacy_icon)

    /**
     * The background source is tried in this order: the main item's available image, the item's
     * own cover image, the first image item that findFirstImageItem finds in the section's items
     * (called with 10), and finally the configured default magazine image URL. The attribution
     * text comes from whichever item supplied the image. With the default image, infoTextView is
     * left as it was.
     */
    private fun setBackgroundImageView(item: FeedItem) {
        val coverImageRequest: ImageManager.ImageRequest
        val mainItem = item.mainItem
        val firstImage: Image? = mainItem?.availableImage
        if (firstImage !=  null) {
            coverImageRequest = ImageManager.createRequestBuilder(context).load(firstImage)
            setInfoText(mainItem)
        } else if (item.coverImage !=  null) {
            coverImageRequest = ImageManager.createRequestBuilder(context).load(item.coverImage)
            setInfoText(item)
        } else {
            // otherwise use an image from one of the section's items
            val firstImageItem = SectionCoverHelper.findFirstImageItem(section?.items, 10)
            if (firstImageItem != null) {
                coverImageRequest = ImageManager.createRequestBuilder(context).load(firstImageItem.availableImage)
                setInfoText(firstImageItem)
            } else {
                // there is no image available, fall back to default value
                coverImageRequest = ImageManager.createRequestBuilder(context).load(ConfigProvider.getConfigSetting().DefaultMagazineImageURLString)
            }
        }
        coverImageRequest.into(backgroundImageView)
    }

    /**
     * The attribution text comes from SectionCoverHelper. A source-link click listener is attached
     * only when the item has a source URL.
     */
    private fun setInfoText(item: FeedItem) {
        val infoString = SectionCoverHelper.getImageAttribution(item)
        DisplayUtils.setTextAndVisibility(infoTextView, infoString)

        val sourceURL = item.sourceURL
        if (sourceURL !=  null) {
            infoTextView.setOnClickListener(SourceLinkClickListener(sourceURL, this))
        }

    }

    override fun getItem(): FeedItem? {
        return _item
    }

    /**
     * Subscribes only if setItem has already stored a section and an item. Events are filtered to
     * SectionSavedEvent for the same section and bound to this view through LifecycleTransformer.
     * After mapping, distinctUntilChanged lets the consumer run only when the mapped value differs
     * from the previous one.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val section = section
        if (section != null && _item !=  null) {
            val sectionEvents = Section.sharedInstance.sectionEvents.filter { sectionEvent -> sectionEvent is Section.SectionEvent.SectionSavedEvent && sectionEvent.section.isSameSection(section) }
                    .compose(LifecycleTransformer.bindView(this)).map(CoverRefreshMapper(this)).distinctUntilChanged()
            // The consumer runs on the main thread because it updates views; ImageSubscriber ends
            // the chain.
            sectionEvents
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(CoverRefreshConsumer(this))
            .subscribe(ImageSubscriber())

            // The refresh is requested only after the subscription exists, so a saved event that
            // follows from it can reach the consumer.
            section.refresh()
        }
    }

    /**
     * Runs once the children exist. It wires the invite button, sets the metric bar's unselected
     * text to white, builds the bottom gradient from the gradient base color with arguments 8 and
     * 80, and sizes the facepile avatars from a dimension resource.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        inviteButton.setOnClickListener(InviteClickListener(this))
        metricBar.unselectedTextColor = context.getColorCompat(R.color.white)
        bottomGradient.background = SectionCoverHelper.getGradientDrawable(context.getColorCompat(R.color.gradient_base), 8, 80)
        contributorAvatars.avatarSize = resources.getDimensionPixelSize(R.dimen.section_item_cover_facepile_avatar_size)
    }

    /**
     * The background is laid out over the full bounds, and the gradient is pinned to the bottom
     * edge by its measured height. The top stack starts at 0 with no top padding, while left,
     * right and bottom are inset by padding.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        backgroundImageView.layout(l, t, r, b)
        bottomGradient.layout(l, b - bottomGradient.measuredHeight, r, b)

        val top = 0
        val left = paddingLeft
        val right = r - l - paddingRight
        val bottom = b - t - paddingBottom

        // Each stackFromTop result is added to the running top. For example, if the title returns
        // 60, the subtitle starts at 60; if the subtitle then returns 40, the contributor info
        // starts at 100.
        titleTextView.let { title ->
            val tt = top + MarginViewGroup.LayoutMath.stackFromTop(title, top, left, right, Gravity.START)
            subtitleTextView.let { subtitle ->
                val st = tt + MarginViewGroup.LayoutMath.stackFromTop(subtitle, tt, left, right, Gravity.START)
                contributorInfo.let { ci ->
                    MarginViewGroup.LayoutMath.stackFromTop(ci, st, left, right, Gravity.START)
                }
            }
        }

        // The info text is centered on the bottom padding line. bt is that line minus what
        // stackFromBottom returns for the info text. The metric bar (start side) and the privacy
        // icon (end side) are both stacked up from bt, so they sit side by side above the info
        // text.
        infoTextView.let { infoText ->
            val bt = bottom - MarginViewGroup.LayoutMath.stackFromBottom(infoText, bottom, left, right, Gravity.CENTER_HORIZONTAL)

            metricBar.let { metrics ->
                MarginViewGroup.LayoutMath.stackFromBottom(metrics, bt, left, right, Gravity.START)
            }
            privacyIcon.let { privacy ->
                MarginViewGroup.LayoutMath.stackFromBottom(privacy, bt, left, right, Gravity.END)
            }
        }
    }

    /**
     * Takes exactly the sizes carried by both specs, whatever their mode. Every child except the
     * metric bar is measured against the full specs with no width or height already used.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        val height = View.MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(width, height)

        measureChildWithMargins(backgroundImageView, widthMeasureSpec, 0, heightMeasureSpec, 0)
        measureChildWithMargins(bottomGradient, widthMeasureSpec, 0, heightMeasureSpec, 0)

        measureChildWithMargins(titleTextView, widthMeasureSpec, 0, heightMeasureSpec, 0)
        measureChildWithMargins(contributorInfo, widthMeasureSpec, 0, heightMeasureSpec, 0)
        measureChildWithMargins(subtitleTextView, widthMeasureSpec, 0, heightMeasureSpec, 0)

        measureChildWithMargins(infoTextView, widthMeasureSpec, 0, heightMeasureSpec, 0)
        measureChildWithMargins(privacyIcon, widthMeasureSpec, 0, heightMeasureSpec, 0)

        // the metric bar leaves room for the privacy icon
        measureChildWithMargins(metricBar, widthMeasureSpec, MarginViewGroup.LayoutMath.getWidthWithMargins(privacyIcon), heightMeasureSpec, 0)
    }

    /**
     * Runs only when there is a section, a title and a "flipboard" account; otherwise it shows a
     * generic share error. The cast assumes the view is hosted by a FlipboardActivity. The TOC
     * lookup supplies an optional root topic id for shortenSection2, and the pair it emits becomes
     * the first two share arguments.
     */
    internal fun share() {
        val section = section
        val activity = context as FlipboardActivity
        val flipboardAccount = FlipboardManager.getCurrentInstance().currentUser.getAccount("flipboard")
        val title = section?.title
        if (section != null && flipboardAccount != null && title != null) {
            fetchTocSection(section.remoteId)
                    .flatMap { optionalMatchedSmartMagazine ->
                        val tocSection = optionalMatchedSmartMagazine.value
                        val apiService = FlipboardManager.getCurrentInstance().flapClient2
                        apiService.shortenSection2(activity, section.remoteId, section.title, section.imageUrl, true, tocSection?.rootTopic?.remoteid)
                    }
                    .doOnNext { (first, second) ->
                        // the invite button is hidden while the share image is taken
                        inviteButton.visibility = View.INVISIBLE
                        val openUri = SocialActions.getShareUri(activity)
                        inviteButton.visibility = View.VISIBLE
                        SocialActions.shareToFlipboardAccount(activity, flipboardAccount.name, title, first, second, openUri)

                        // Logs the invite with the source "magazine_cover" after the share call.
                        logInviteContributor(section.remoteId, section.partnerId2, "magazine_cover")
                    }
                    .compose(LifecycleTransformer.bindView(this))
                    .subscribe(ImageSubscriber())
        } else {
            StatusToast.showMessage(activity, activity.getString(R.string.share_error_generic))
        }
    }

    /**
     * Shows at most the first four metrics. A list of 6 gives subList(0, 4), a list of 2 is passed
     * whole, and an empty list passes an empty sublist.
     */
    internal fun setMetrics(metrics: List<Metric>) {
        val count = Math.min(4, metrics.size)
        metricBar.addMetrics(metrics.subList(0, count), MetricClickListener)
    }

    /**
     * A null section returns at once and leaves the view unchanged. Metrics come from the item's
     * profile metrics when they exist and shouldFetchActivity is false for the current time.
     * Otherwise, activity is fetched by the item's activity id for CoverActivityConsumer; with no
     * id, no metrics are set. The contributor click listener is set even when there is no cover
     * item.
     */
    override fun setItem(section: Section?, item: FeedItem?) {
        if (section == null) return
        this.section = section

        // without an item, the section's TOC item is shown
        var itemOrTOC = item
        if (item == null) itemOrTOC = section.tocItem
        this._item = itemOrTOC

        // The privacy icon is shown for any section that is not marked as a public magazine.
        privacyIcon.visibility = if (section.isPublicMagazine) View.GONE else View.VISIBLE

        itemOrTOC?.let { coverItem ->
            setBackgroundImageView(coverItem)

            if (coverItem.commentary.profileMetrics != null && !coverItem.shouldFetchActivity(System.currentTimeMillis())) {
                setMetrics(coverItem.commentary.profileMetrics)
            } else {
                val activityId = coverItem.itemActivityId
                if (activityId != null) {
                    FlipboardManager.getCurrentInstance().fetchActivity(listOf(activityId), CoverActivityConsumer(this))
                }
            }

            setTitle(coverItem.title)
            DisplayUtils.setTextAndVisibility(subtitleTextView, coverItem.description)
        }

        contributorInfo.setOnClickListener(ContributorClickListener(this, section))
    }

    /**
     * Null, empty or whitespace-only titles hide the title view. For a null title,
     * title?.isNullOrBlank() is null, which is also not false.
     */
    private fun setTitle(title: String?) {
        if (title?.isNullOrBlank() != false) {
            titleTextView.visibility = View.GONE
            return
        }

        // shrink the title down to 85% of its size until it fits on screen
        val margins = DisplayUtils.dpToPx(32f, context) * 2
        // Sizes are in pixels. For example, a 40px dimension gives a largest size of 40 and a
        // smallest of 34 (40 × 0.85 = 34.0, truncated), so the loop measures at 40, 39 and so on
        // down to 34.
        val sizeDimen = resources.getDimensionPixelSize(R.dimen.section_item_cover_title)
        val largestSize = sizeDimen.toFloat()
        val smallestSize = (largestSize * 0.85f).toInt()
        var textSize = largestSize.toInt()

        // Fit is checked against the whole screen width, minus 32dp on each side, not against this
        // view's width.
        val textWidth = DisplayUtils.getScreenWidth()

        titleTextView.run {
            // The title stays invisible while sizes are tried and is made visible once the loop
            // ends.
            visibility = View.INVISIBLE
            text = title

            if (largestSize >= smallestSize) {
                while (true) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
                    measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

                    // stop once the title fits the screen width
                    if ((measuredWidth + margins) < textWidth) {
                        break
                    }

                    setTextSize(TypedValue.COMPLEX_UNIT_PX, largestSize)
                    // Reaching the smallest size ends the loop even if the title still does not
                    // fit.
                    if (textSize == smallestSize) {
                        break
                    }
                    textSize--
                }
            }
            visibility = View.VISIBLE
        }
    }

    /**
     * With more than one contributor, byline variants are tried with counts 3, 2 and 1, keeping
     * the first whose width plus both container margins fits the screen; if none fits, the count-1
     * text stays. With one contributor or none, the count-1 byline is set directly.
     */
    private fun setContributors(contributorImages: List<CoverImageInfo>) {
        if (contributorImages.size > 1) {
            val margins = resources.getDimensionPixelSize(R.dimen.container_margin) * 2
            authorTextView.run {
                visibility = View.INVISIBLE
                for (i in 3 downTo 1) {
                    text = SectionCoverHelper.getBylineText(contributorImages, i)
                    measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

                    // stop once the byline fits the screen width
                    if ((measuredWidth + margins) < DisplayUtils.getScreenWidth()) {
                        break
                    }
                }
                visibility = View.VISIBLE
            }
        } else {
            DisplayUtils.setTextAndVisibility(authorTextView, SectionCoverHelper.getBylineText(contributorImages, 1))
        }

        var showInviteButton = false
        // managers can always invite, contributors only when the magazine allows it
        val section = section
        if (section != null && section.isMagazineFeed) {
            val magazineTarget = section.meta2.magazineTarget
            val user = FlipboardManager.getCurrentInstance().currentUser
            val isContributor = magazineTarget != null && user.isContributorMagazine(magazineTarget)

            // For example, a contributor to a magazine that does not let contributors invite sees
            // no button unless canManage is true; a manager sees it either way.
            showInviteButton = isContributor && section.meta2.magazineContributorsCanInviteOthers
            showInviteButton = showInviteButton or section.canManage(user)
        }
        inviteButton.visibility = if (showInviteButton) View.VISIBLE else View.GONE

        // The avatars are always made visible here, even when the list is empty.
        contributorCount = contributorImages.size
        contributorAvatars.visibility = View.VISIBLE

        var facePiles = ArrayList<OverlappingFacePileView.FacePileItem>(contributorCount)
        for (contributor in contributorImages) {
            // The URI is null when a contributor has no image, but the facepile entry still gets
            // the name.
            val imageUri = contributor.image?.smallestUrl
            val name = contributor.name

            facePiles.add(OverlappingFacePileView.FacePileItem(name, imageUri))

            // show at most five avatars
            if (facePiles.size >= 5) {
                break
            }
        }
        contributorAvatars.setFacePileList(facePiles)
    }

    override fun setActionClickListener(index: Int, onClickListener: View.OnClickListener) {
        return
    }

    override fun hasActionBar(): Boolean {
        return false
    }

    override fun setTopOffset(offset: Int): Boolean {
        return false
    }

    override fun getView(): View {
        return this
    }
}
