/*
 * Shows a feed item's comments in a RecyclerView, optionally with a preview of the item above
 * them. bind stores the section, the primary item and the composer, registers this view as the
 * item's commentary observer and picks a config service. It then calls display, which creates the
 * adapter once and starts loadComments. loadComments fetches commentaries on the IO scheduler and
 * hands them to CommentsSubscriber on the main thread. When the commentary changes,
 * onCommentaryChanged rebuilds the list from the item and its cross-posts. item, section and
 * commentaryHandler are lateinit, so bind must run before display, loadComments or detaching.
 */
package flipboard.gui

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import app.resources.R
import app.rx.LifecycleTransformer
import app.rx.ObservableSubscriberNoop
import app.util.subscribeOnIo
import flipboard.gui.comments.CommentComposer
import flipboard.gui.comments.CommentsAdapter
import flipboard.model.ConfigService
import flipboard.model.FeedItem
import flipboard.service.FlipboardManager
import flipboard.service.Section
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CommentsView : LinearLayout, FeedItem.CommentaryChangedObserver {

    val commentaryRecyclerView: RecyclerView by ViewBindings.bindView(this, R.id.comments_list)
    val loadingIndicator: FLBusyView by ViewBindings.bindView(this, R.id.comments_progress)
    val preview: SocialItemPreview by ViewBindings.bindView(this, R.id.comments_preview)

    internal lateinit var item: FeedItem
    private var configService: ConfigService? = null
    internal var commentAdapter: CommentsAdapter? = null

    /**
     * Chosen once at construction. isInEditMode short-circuits first, so a layout preview never
     * reaches FlipboardManager.instance and always gets a plain vertical LinearLayoutManager.
     */
    private val layoutManager = if (isInEditMode || !FlipboardManager.instance.isFixedLayoutEnabled() ) {
        LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    } else {
        FixedLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }
    internal lateinit var section: Section
    internal lateinit var commentaryHandler: CommentComposer

    private var loading: Boolean = false


    class CacheEntry(val socialCardItem: FeedItem, val comment: CharSequence, val primaryItem: FeedItem?)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    override fun onCommentaryChanged(item: FeedItem) {
        /**
         * Nothing happens until display has created the adapter.
         */
        val adapter = commentAdapter ?: return
        val items = ArrayList<FeedItem>()
        items.add(item)
        /**
         * When there are no cross-posts, only the item's own commentary is scanned.
         */
        if (item.crossPosts != null) {
            items.addAll(item.crossPosts)
        }
        val attributionDate = adapter.attributionDate
        /**
         * Each item is expanded into its commentaries off the main thread, and only those passing
         * the date filter for the adapter's attribution date are kept. sorted waits for the whole
         * upstream, so results reach the main thread only after every item has been mapped.
         */
        val comments = Observable.fromIterable(items)
                .subscribeOnIo()
                .flatMap(FeedItemCommentaryMapper.instance)
                .filter(CommentaryDateFilter(attributionDate))
                .sorted(CommentComparator(this))
                .observeOn(AndroidSchedulers.mainThread())
        /**
         * HideLoadingRunnable runs on completion or error alike, and the lifecycle transformer
         * ties the subscription to this view.
         */
        comments
                .doOnNext(CommentsLoadConsumer(this, adapter))
                .doOnTerminate(HideLoadingRunnable(this))
                .compose(LifecycleTransformer.create<Any>(this))
                .subscribe(ObservableSubscriberNoop())

        /**
         * Runs at once, before the asynchronous comment reload delivers anything.
         */
        adapter.refreshHeaderHolder()
    }

    override fun onDetachedFromWindow() {
        item.removeObserver(this)
        super.onDetachedFromWindow()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        commentaryRecyclerView.layoutManager = layoutManager
    }

    fun setPreviewClickListener(listener: View.OnClickListener) {
        preview.setOnClickListener(listener)
    }

    fun bind(section: Section, item: FeedItem, sourceId: String?, commentaryHandler: CommentComposer, showPreview: Boolean) {
        this.section = section
        // The primary item is stored and observed, while the preview further down binds the item
        // that was passed in.
        this.item = item.primaryItem
        this.commentaryHandler = commentaryHandler

        this.item.addObserver(this)

        // Items with social context or Google Reader items use their own service's config; every
        // other item falls back to the "flipboard" config.
        configService = if (this.item.hasSocialContext() || this.item.isGoogleReaderItem) {
            FlipboardManager.instance.getConfigService(this.item.service)
        } else {
            FlipboardManager.instance.getConfigService("flipboard")
        }
        // Status items never show the preview, even when showPreview is true.
        if (showPreview && !item.isStatus) {
            preview.visibility = View.VISIBLE
            preview.bind(item)
        } else {
            preview.visibility = View.GONE
        }

        display(false, sourceId)
    }

    fun display(loading: Boolean, sourceId: String?) {
        // The adapter is built only on the first call, so later binds keep the section, item and
        // sourceId captured at that time.
        if (commentaryRecyclerView.adapter == null) {
            commentAdapter = CommentsAdapter(this, context, section, item, emptyList(), commentaryHandler, sourceId)
            commentaryRecyclerView.adapter = commentAdapter
        }
        this.loading = loading

        loadComments(sourceId)
    }

    fun loadComments(sourceId: String?) {
        // doOnSubscribe runs CommentsLoadingConsumer as soon as the request starts. Only results
        // passing CommentaryItemFilter reach CommentsSubscriber on the main thread.
        FlipboardManager.instance.flapClient
                .getCommentaries(item).toObservable()
                .subscribeOn(Schedulers.io())
                .filter(CommentaryItemFilter.instance)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(CommentsLoadingConsumer(this))
                .subscribe(CommentsSubscriber(this, sourceId))
    }

    companion object {
        @JvmStatic
        var commentCache: CacheEntry? = null
    }
}
