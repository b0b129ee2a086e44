/*
 * A vertical bar under a feed item that shows flip, like and more buttons, a line of comment and
 * like counts, attribution and a caption. The bar is filled by bind(section, item), which also
 * sets isSocial. When attached, a social item registers this view and likedObserver as observers,
 * and detaching removes them, so bind should run before attachment. Commentary changes are handed
 * to the main thread to rewrite the social text. setInverted recolours the children, and onMeasure
 * hides the caption and comment box on short bars.
 */
package flipboard.gui.section

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.experiments.ExperimentGroupHolder
import app.resources.R
import app.util.Formatter2
import app.util.getColorCompat
import app.util.setTextAndVisibility
import flipboard.activities.FlipboardActivity
import flipboard.gui.FLChameleonImageView
import flipboard.gui.FLTextView
import flipboard.gui.bindView
import flipboard.gui.decorations.CommentBoxDecorationView
import flipboard.model.ConfigService
import flipboard.model.FeedItem
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.util.ActivityNavigator
import flipboard.util.FLTextUtil
import flipboard.util.FlipUtils
import flipboard.util.SocialActions
import flipboard.util.activity

class ItemActionBar : LinearLayout, FeedItem.CommentaryChangedObserver {

    /**
     * Resolved in bind from the item's social service name; updateButtons does nothing while this
     * is null.
     */
    private var configService: ConfigService? = null
    var item: FeedItem? = null
    var section: Section? = null
    /**
     * Computed in bind; controls observer registration on attach and detach and whether bind
     * writes the social text.
     */
    private var isSocial: Boolean = false
    /**
     * Current colour scheme; setInverted acts only when the requested value differs.
     */
    private var inverted: Boolean = false
    /**
     * Setting this switches commentBoxDecorationView between VISIBLE and GONE.
     */
    var showCommentBoxDecoration: Boolean = false
        set(showCommentBoxDecoration) {
            commentBoxDecorationView.visibility = if (showCommentBoxDecoration) View.VISIBLE else View.GONE
        }

    private val flipContainer by bindView<View>(R.id.item_action_bar_flip_button_container)
    private val flipLabelTextView by bindView<TextView>(R.id.item_action_bar_flip_button_label)
    internal val flipButton by bindView<FLChameleonImageView>(R.id.item_action_bar_flip_button)
    private val likeButton by bindView<FLChameleonImageView>(R.id.item_action_bar_like_button)
    private val moreButton by bindView<FLChameleonImageView>(R.id.item_action_bar_more_button)
    internal val socialTextView by bindView<FLTextView>(R.id.item_action_bar_social_text)
    val attribution by bindView<ItemActionBarAttribution>(R.id.item_action_bar_attribution)
    private val captionView by bindView<FLTextView>(R.id.item_action_bar_caption)
    val commentBoxDecorationView by bindView<CommentBoxDecorationView>(R.id.item_action_bar_comment_box)
    /**
     * Registered on the item's itemForFlipboardLike, alongside this view's registration on
     * primaryItem.
     */
    private val likedObserver = CommentaryChangeObserver(this)

    /**
     * All three constructors do the same setup: inflate the layout into this view, stack
     * vertically, set the selector background, attach the flip click listener and set the flip
     * label from the experiment value.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.item_action_bar, this)
        orientation = LinearLayout.VERTICAL
        setBackgroundResource(R.drawable.rich_item_grey_selector)

        flipContainer.setOnClickListener(ActionBarClickListener(this))
        flipLabelTextView.setTextAndVisibility(ExperimentGroupHolder.value)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.item_action_bar, this)
        orientation = LinearLayout.VERTICAL
        setBackgroundResource(R.drawable.rich_item_grey_selector)

        flipContainer.setOnClickListener(ActionBarClickListener(this))
        flipLabelTextView.setTextAndVisibility(ExperimentGroupHolder.value)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.item_action_bar, this)
        orientation = LinearLayout.VERTICAL
        setBackgroundResource(R.drawable.rich_item_grey_selector)

        flipContainer.setOnClickListener(ActionBarClickListener(this))
        flipLabelTextView.setTextAndVisibility(ExperimentGroupHolder.value)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (isSocial) {
            item?.let {
                it.primaryItem.addObserver(this)
                // Refreshes right away so counts that changed while the view was detached are
                // shown.
                updateSocialText(it.primaryItem)
            }

            item?.itemForFlipboardLike?.addObserver(likedObserver)
        }
    }

    override fun onCommentaryChanged(item: FeedItem) {
        // The callback may arrive on another thread, so the text update is posted to the main
        // thread.
        FlipboardManager.instance.runOnMainThread { updateSocialText(item) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (isSocial) {
            // Mirrors onAttachedToWindow, so each observer added on attach is removed here.
            item?.primaryItem?.removeObserver(this)
            item?.itemForFlipboardLike?.removeObserver(likedObserver)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = MeasureSpec.getSize(heightMeasureSpec)

        val displayMetrics = resources.displayMetrics
        // The spec size is used whatever the mode. At density 2.0, 400dp is 800px, so a 700px
        // height hides the caption even when it has text.
        var visible = height > TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400F, displayMetrics) &&
                captionView.text.isNotEmpty()
        captionView.visibility = if (visible) View.VISIBLE else View.GONE
        // Done before super.onMeasure so the hidden views take no space. This overrides the
        // visibility set by bind and setCaptionText.
        commentBoxDecorationView.visibility = if (visible) View.VISIBLE else View.GONE

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setCaptionText(text: String) {
        captionView.text = text
        commentBoxDecorationView.visibility = if (captionView.text != null) View.VISIBLE else View.GONE
    }

    fun setInverted(inverted: Boolean) {
        if (inverted != this.inverted) {
            this.inverted = inverted
            // updateButtons reads this.inverted, so the field is assigned first.
            updateButtons()
            val textColor = context.getColorCompat(if (inverted) R.color.white else R.color.black)
            socialTextView.setTextColor(textColor)
            flipLabelTextView.setTextColor(textColor)
            attribution.inverted = this.inverted
            captionView.setTextColor(textColor)
            // The span tint is updated here because bind styles the caption text with the inverted
            // value it has at bind time.
            captionView.setSpanTint(inverted)
            commentBoxDecorationView.inverted = inverted
        }
    }

    private fun showMoreMenu() {
        val section = section
        val item = item
        if (section != null && item != null) {
            // Opens only when both section and item are bound; isFlippable is true for any
            // non-zero experiment value.
            FeedItemMenus.showOverflowMenu(this.activity,
                    moreButton,
                    item,
                    section,
                    isFlippable = ExperimentGroupHolder.value != 0
            )
        }
    }

    internal fun updateButtons() {
        // The like button is retinted only when the item has a like target with a non-null
        // isLiked; flip and more are always drawn unchecked.
        if (configService != null) {
            item?.itemForFlipboardLike?.isLiked?.let { FlipUtils.bindChameleonChecked(likeButton, inverted, it) }
            FlipUtils.bindChameleonChecked(flipButton, inverted, false)
            FlipUtils.bindChameleonChecked(moreButton, inverted, false)
        }
    }

    fun getFlipContainerIfVisible(eventTag: Int): View? {
        // Returns the container only for eventTag 0, and also when the container is INVISIBLE,
        // since only GONE is excluded.
        if (eventTag == 0 && flipContainer.visibility != View.GONE) {
            return flipContainer
        }
        return null
    }

    fun bind(section: Section, item: FeedItem) {
        this.item = item
        this.section = section

        val socialService = item.socialServiceName()
        // Items without a social service use the "flipboard" config.
        val service = socialService ?: "flipboard"
        configService = FlipboardManager.instance.getConfigService(service)
        flipContainer.tag = item
        // The like button appears only with a like target and experiment value 0; the flip
        // container appears only when the link can be shared.
        ViewVisibility.setShown(likeButton, item.itemForFlipboardLike != null &&
                ExperimentGroupHolder.value == 0)
        ViewVisibility.setShown(flipContainer, item.canShareLink)

        updateButtons()

        var serviceType = item.primaryItem.service
        // && binds tighter than ||, so the item is social if it has a socialId or if its service
        // is "flipboard".
        isSocial = item.primaryItem.socialId != null || serviceType != null && serviceType == "flipboard"
        if (isSocial) {
            updateSocialText(item.primaryItem)
        }

        if (item.canReply) {
            socialTextView.visibility = View.VISIBLE
            socialTextView.setOnClickListener(LayoutItemClickListener(this, item, section))
        } else {
            // INVISIBLE rather than GONE keeps the row's space reserved, so the layout does not
            // reflow when replies are not allowed.
            socialTextView.visibility = View.INVISIBLE
            socialTextView.setOnClickListener(null)
        }

        // Full attribution takes priority; status items get attribution without referrers; any
        // other item hides it.
        if (item.hasItemActionBarAttribution()) {
            attribution.visibility = View.VISIBLE
            attribution.bindItem(section, item)
        } else if (item.isStatus) {
            attribution.visibility = View.VISIBLE
            attribution.bindItemWithoutReferrers(section, item)
        } else {
            attribution.visibility = View.GONE
        }

        val caption = item.captionText
        if (caption != null) {
            captionView.text = FLTextUtil.processText(caption, null, null, null, "layout", inverted, FlipboardManager.instance.normalSerifTypeface)
        } else {
            // Cleared rather than left over from a previous item, so onMeasure sees empty text and
            // hides the caption.
            captionView.text = ""
        }
        commentBoxDecorationView.visibility = if (caption != null) View.VISIBLE else View.GONE

        // Listeners are reassigned on every bind. The flip lambda captures the parameters, while
        // the like and more handlers read the fields.
        likeButton.setOnClickListener { openCommentary() }
        flipButton.setOnClickListener { SocialActions.openItemMenu(activity, it, section, item, "layout", null, this, 0) }
        moreButton.setOnClickListener { showMoreMenu() }
    }

    internal fun updateSocialText(item: FeedItem) {
        val commentary = item.commentary

        // Null or empty count texts are dropped. With both present they are joined by the
        // separator; for example, 3 comments and 2 likes give two phrases joined together.
        val texts = listOf(
                SectionCoverHelper.getPluralText(resources, commentary.getCountForType("comments"), R.string.comment_single_inline_format, R.string.comments_multiple_inline_format),
                SectionCoverHelper.getPluralText(resources, commentary.getCountForType("likes"), R.string.liked_this_inline_n_person_format, R.string.liked_this_inline_n_people_format)).filter { !it.isNullOrEmpty() }

        val text = texts.joinToString(separator = context.resources.getString(R.string.attribution_inline_activity_separator))
        val placeholder =
                if ("twitter" == item.socialServiceName()) Formatter2.format(context.getString(R.string.reply_on_service_title), item.socialServiceName()?.capitalize())
                else context.getString(R.string.write_a_caption_placeholder)
        // A blank result falls back to a placeholder. Twitter items get the reply title with the
        // service name capitalised, as "Twitter"; other items get the caption prompt.
        socialTextView.text = if (!text.isNullOrBlank()) text else placeholder
    }

    private fun openCommentary() {
        // The cast runs before the null checks, so the context must be a FlipboardActivity even
        // when nothing is opened.
        val activity = context as FlipboardActivity
        val item = item
        val section = section
        val commentaryItem = item?.itemForFlipboardLike
        if (item != null && section != null && commentaryItem != null) {
            ActivityNavigator.openComments(activity, section, commentaryItem, "layout", false, false, null)
        }
    }
}
