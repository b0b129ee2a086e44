/*
 * Builds and drives a board-picking page. It inflates a layout, loads recommended boards through
 * an Rx chain, and merges them with the user's followed sections into a list of headers, topics
 * and a final custom row for a BoardsRecyclerView. The host feeds a scroll offset from 0 to 1 into
 * applyScrollOffset, which fades the mask, the bottom line and the search icon and toggles the
 * search input. Debounced search text and favorites changes are handled on the main thread by
 * TextChangeHandler and EventBusConsumer. Whether the user is outside a topic locale is read once
 * at construction, and it disables search and personal recommendations.
 */
package flipboard.gui.board

import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import app.resources.ColorResources
import app.resources.DimenResources
import app.resources.LayoutResources
import app.resources.StringIds
import app.resources.ViewIds
import app.util.DisplayUtils
import app.util.getColorCompat
import app.util.lerp
import app.util.observeOnMainThread
import app.rx.ImageSubscriber
import com.jakewharton.rxbinding2.widget.RxTextView
import flipboard.activities.FlipboardActivity
import flipboard.gui.FLChameleonImageView
import flipboard.gui.FLSearchEditText
import flipboard.gui.bindColor
import flipboard.gui.bindString
import flipboard.io.FavoritesManager
import flipboard.model.TopicInfo
import flipboard.model.flapresponse.RecommendedBoards
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent
import flipboard.util.FLTextUtil
import flipboard.util.FirstLaunchManager
import flipboard.util.bindTo
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

class BoardCreator(
        internal val activity: FlipboardActivity,
        onBoardClick: (TopicInfo) -> Unit) {
    /* offset up to which the mask is shown, fading out towards it */
    private val maskFadeEnd = 0.2f

    /* offset from which the bottom line fades in */
    private val inputFadeStart = 0.75f

    /* offset from which the search icon fades in */
    private val bottomLineFadeStart = 0.9f

    /**
     * Offset from the previous applyScrollOffset call, starting at 0; the keyboard check reads it
     * before it is overwritten.
     */
    private var lastOffset = 0f

    val contentView: View = LayoutInflater.from(activity).inflate(LayoutResources.board_creator, null)
    private val mask: View = contentView.findViewById(ViewIds.board_creator_mask)
    internal val searchIcon: FLChameleonImageView = contentView.findViewById(ViewIds.board_creator_search_icon)
    internal val searchInput: FLSearchEditText = contentView.findViewById(ViewIds.board_creator_input)
    private val bottomLine: View = contentView.findViewById(ViewIds.board_creator_bottom_line)
    private val boardsList: BoardsRecyclerView = contentView.findViewById(ViewIds.board_creator_boards_list)
    internal val loadingIndicator: View = contentView.findViewById(ViewIds.board_creator_loading_indicator)
    internal val loadingFailedStub: ViewStub = contentView.findViewById(ViewIds.board_creator_loading_failed_viewstub)

    private val recommendationsHeaderTitle: String by contentView.bindString(StringIds.vertical_group_for_you)
    private val defaultListHeaderTitle: String by contentView.bindString(StringIds.vertical_group_popular)
    private val relatedHeaderTitle: String by contentView.bindString(StringIds.related_title)
    private val findMoreTitle: String by contentView.bindString(StringIds.find_more_verticals_placeholder)
    private val createCustomTitle: String by contentView.bindString(StringIds.vertical_create_placeholder_title)

    internal val searchIconColor: Int by contentView.bindColor(ColorResources.brand_red)
    internal val clearIconColor: Int by contentView.bindColor(ColorResources.gray_medium)

    private var showingCurrent = true
    internal var isSearching = false
    /**
     * Last list built by buildBoardList; setBoards compares against it by identity, not by
     * content.
     */
    internal var currentBoards = listOf<TopicInfo>()

    /**
     * Read once at construction. It controls whether search is enabled, whether the search icon
     * exists and whether personal recommendations are shown.
     */
    private val notSignedIn = !FlipboardManager.instance.isInTopicLocale

    /* ratio of the fitted hint text size to the original text size */
    val titleScale: Float

    /* horizontal shift of the title that results from the scaled text */
    val titleShift: Float

    /**
     * Null until a response arrives or setRecommendedBoards is called; while null, buildBoardList
     * yields only the final custom row.
     */
    private var recommendedBoards: RecommendedBoards? = null

    fun logEnter() {
        FirstLaunchManager.createCategoryEvent(UsageEvent.EventAction.enter).submit()
    }

    /**
     * Expects offsets from 0 to 1. Example at 0.1: mask alpha (0.2 − 0.1) / 0.2 = 0.5, and the
     * input, bottom line and icon are hidden. At 0.95: mask invisible, input invisible, bottom
     * line alpha (0.95 − 0.75) / 0.25 = 0.8, icon local offset (0.95 − 0.9) / 0.1 = 0.5.
     */
    fun applyScrollOffset(offset: Float) {
        when {
            offset <= maskFadeEnd -> {
                mask.alpha = (maskFadeEnd - offset) / maskFadeEnd
                mask.visibility = View.VISIBLE
            }
            else -> mask.visibility = View.INVISIBLE
        }

        when {
            // Using 0.999 rather than exactly 1 lets offsets just under 1 still count as fully
            // scrolled.
            offset >= 0.999f -> {
                searchInput.visibility = View.VISIBLE
            }
            else -> {
                searchInput.visibility = View.INVISIBLE

                if (lastOffset < 0.999f) {
                    // close the keyboard while the input is hidden
                    DisplayUtils.hideKeyboard(activity)
                }
            }
        }

        // Updated only after the keyboard check, so that check sees the previous call's offset.
        lastOffset = offset

        when {
            // The bottom line fades in over offsets from inputFadeStart (0.75) to 1, and its alpha
            // rescales that span to 0..1.
            offset >= inputFadeStart -> {
                val localScroll = (offset - inputFadeStart) / (1 - inputFadeStart)
                bottomLine.alpha = localScroll
                bottomLine.visibility = View.VISIBLE
            }
            else -> bottomLine.visibility = View.INVISIBLE
        }

        /* if the user is not signed in, the search icon is never shown */
        if (searchIcon.visibility == View.GONE) return

        when {
            // The search icon fades in over offsets from bottomLineFadeStart (0.9) to 1.
            // localOffset, rescaled to 0..1, sets its alpha and is passed to lerp with the icon's
            // measured width and 0 to give its horizontal shift.
            offset >= bottomLineFadeStart -> {
                val localOffset = (offset - bottomLineFadeStart) / (1 - bottomLineFadeStart)
                searchIcon.translationX = lerp(localOffset, searchIcon.measuredWidth.toFloat(), 0f)
                searchIcon.alpha = localOffset
                searchIcon.visibility = View.VISIBLE
            }
            else -> searchIcon.visibility = View.INVISIBLE
        }
    }

    /**
     * showingCurrent is true only when the exact currentBoards instance is passed, as
     * buildBoardList does; any other list sets it false. An empty list is shown as the single
     * find-more row, and the list always scrolls back to the top.
     */
    fun setBoards(boardsList: List<TopicInfo>) {
        showingCurrent = boardsList === currentBoards
        this.boardsList.setBoards(if (boardsList.isEmpty()) noResultsList else boardsList)
        this.boardsList.smoothScrollToPosition(0)
    }

    internal fun loadBoards() {
        // Shows the spinner and calls cancel on any earlier pendingRequest before starting a new
        // load.
        loadingIndicator.visibility = View.VISIBLE
        pendingRequest?.cancel()

        // Shared by the map and doOnNext lambdas. It snapshots the user's sections when the
        // response arrives, and that snapshot is later used on the main thread to filter out
        // followed topics.
        var followedSections = listOf<Section>()
        FlipboardManager.instance.currentUser.getRecommendedBoards()
                .map(Function<RecommendedBoards, RecommendedBoards> { recommendedBoardsResponse ->
                    followedSections = FlipboardManager.instance.currentUser.sections
                    recommendedBoardsResponse
                })
                .observeOnMainThread()
                .doOnNext(Consumer<RecommendedBoards> { response ->
                    recommendedBoards = response
                    buildBoardList(followedSections)
                })
                /* hide loading indicator */
                .doOnComplete(Action {
                    // Runs only on completion; errors go to LoadErrorConsumer instead, so this
                    // line does not hide the indicator on failure.
                    loadingIndicator.visibility = View.GONE
                })
                .doOnError(LoadErrorConsumer(this))
                .subscribe(ImageSubscriber())
    }

    /**
     * Only stores the response. Nothing is redrawn until updateBoards or a later load rebuilds the
     * list.
     */
    internal fun setRecommendedBoards(boards: RecommendedBoards) {
        recommendedBoards = boards
    }

    /** Rebuilds the board list from the followed [sections] and the recommended boards. */
    internal fun updateBoards(sections: List<Section>) = buildBoardList(sections)

    /**
     * Example for a user in a topic locale who follows a section titled Tech, with recommended
     * [Tech, Food] and editorial [Travel]: the result is [for-you header, Food, popular header,
     * Travel, custom row]. If no recommended topic survives, Travel appears without any header.
     * Titles are matched by exact string equality.
     */
    private fun buildBoardList(sections: List<Section>) {
        /* titles of all the sections the user follows, ignoring missing titles */
        val allSections = mutableListOf<String>()
        sections.forEach { section -> section.title?.let { allSections.add(it) } }

        /* the boards to show */
        val recommendedSections = mutableListOf<TopicInfo>()

        /* automatically load recommendations for any user in a topic locale */
        val showRecommendations = !notSignedIn
        // Skipped entirely when notSignedIn, so those users get only editorial topics.
        if (showRecommendations && recommendedBoards?.recommendedResults != null) {
            /* filter out topics that the user follows */
            val topics = mutableListOf<TopicInfo>()
            recommendedBoards?.recommendedResults?.forEach { topic ->
                if (!allSections.contains(topic.title)) {
                    topics.add(topic)
                }
            }

            if (topics.isNotEmpty()) {
                recommendedSections.add(BoardsRecyclerView.HeaderInfo(recommendationsHeaderTitle))
                recommendedSections.addAll(topics)
            }
        }

        if (recommendedBoards?.editorialResults != null) {
            /* filter out topics that the user follows */
            val topics = mutableListOf<TopicInfo>()
            recommendedBoards?.editorialResults?.forEach { topic ->
                if (!allSections.contains(topic.title)) {
                    topics.add(topic)
                }
            }

            if (topics.isNotEmpty()) {
                // The popular header is added only to separate editorial topics from a preceding
                // for-you group.
                if (recommendedSections.isNotEmpty()) {
                    recommendedSections.add(BoardsRecyclerView.HeaderInfo(defaultListHeaderTitle))
                }
                recommendedSections.addAll(topics)
            }
        }

        /* final element is the "find more" or "create custom" row */
        val buttonText = if (FlipboardManager.instance.isInTopicLocale) findMoreTitle else createCustomTitle
        recommendedSections.add(BoardsRecyclerView.CustomBoardInfo(buttonText))

        currentBoards = recommendedSections

        // Clears any search text so the full list is shown; this also emits a text change into the
        // debounced search pipeline.
        searchInput.setText(null)
        setBoards(currentBoards)
    }

    /**
     * Built on first use. Unlike buildBoardList, it always uses findMoreTitle, whatever the
     * locale.
     */
    private val noResultsList: List<BoardsRecyclerView.CustomBoardInfo> by lazy {
        listOf(BoardsRecyclerView.CustomBoardInfo(findMoreTitle))
    }

    /**
     * Declared before the init block, so it already holds null when init calls loadBoards.
     */
    internal var pendingRequest: RequestHandle? = null

    init {
        loadBoards()

        boardsList.onBoardClick = TopicInputFocusHandler(this, onBoardClick)
        boardsList.addOnScrollListener(BoardsScrollListener(this))

        searchInput.isEnabled = !notSignedIn
        searchInput.setHintTextColor(activity.getColorCompat(if (notSignedIn) {
            ColorResources.text_black
        } else {
            ColorResources.gray_light
        }))
        searchInput.hint = activity.getString(if (notSignedIn) {
            StringIds.find_your_passion_title_intl
        } else {
            StringIds.find_your_passion_title
        }).uppercase()
        searchInput.filters = arrayOf(InputFilter.AllCaps())

        // A burst of keystrokes yields a single event 250 ms after the last change, delivered on
        // the main thread to TextChangeHandler.
        RxTextView.textChanges(searchInput).debounce(250L, TimeUnit.MILLISECONDS)
                .observeOnMainThread()
                .doOnNext(TextChangeHandler(this))
                .subscribe(ImageSubscriber())

        searchInput.addTextChangedListener(SearchIconWatcher(this))

        val resources = activity.resources
        val borderWidth = resources.getDimensionPixelSize(DimenResources.home_carousel_scrolling_item_border_inside)
        // Width left for the hint is the screen width minus the border, and minus the icon width
        // when the icon is shown. Example: 1080 − 40 − 120 = 920 px.
        var availableWidth = DisplayUtils.getScreenWidth() - borderWidth

        if (notSignedIn) {
            searchIcon.visibility = View.GONE
        } else {
            searchIcon.setOnClickListener(SearchClearClickListener(this))
            availableWidth -= resources.getDimensionPixelSize(DimenResources.home_carousel_board_creation_page_search_icon_width)
        }

        // Captured before fitTextSize changes the size, because titleScale divides the fitted size
        // by it. Example: 60 px fitted to 45 px gives titleScale 0.75, and with a 40 px border
        // titleShift is 40 × 0.25 = 10.
        val originalTextSize = searchInput.textSize
        FLTextUtil.fitTextSize(searchInput, searchInput.hint.toString(), availableWidth, resources.getDimensionPixelSize(DimenResources.home_carousel_board_creation_page_header_min_text_size), DisplayUtils.displayMetrics.density)
        titleScale = searchInput.textSize / originalTextSize
        titleShift = borderWidth * (1 - titleScale)

        /* 0f applies initial state for title and bottom line */
        applyScrollOffset(0f)

        /* observe user data events */
        FavoritesManager.changes.observe()
                .bindTo(contentView)
                .observeOnMainThread()
                .doOnNext(EventBusConsumer(this))
                .subscribe(ImageSubscriber())

        val detacher = BoardCreatorDetacher(this)
        contentView.addOnAttachStateChangeListener(AttachStateListener(this, detacher))
    }
}
