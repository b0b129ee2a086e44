/*
 * Builds and runs the bottom-sheet view where the topics of a board section are picked. At
 * construction it loads the board's info off the main thread, wires the picker, search bar, back
 * and done buttons, and registers a dismiss callback. Selection state is kept in selectedTopics,
 * pendingTopics and relatedTopics, which the listener and consumer classes update through the
 * internal members. On dismissal the edit is logged and all that state is reset, so the same
 * controller can be shown again.
 */
package flipboard.gui.board

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.resources.DimenResources
import app.resources.LayoutResources
import app.resources.ViewIds
import app.usage.UsageEvents
import app.util.DisplayUtils
import app.util.observeOnMainThread
import app.rx.ImageSubscriber
import app.util.subscribeOnIo
import com.flipboard.bottomsheet.BottomSheetLayout
import com.jakewharton.rxbinding2.widget.RxTextView
import flipboard.activities.FlipboardActivity
import flipboard.gui.FLSearchEditText
import flipboard.gui.IconButton
import flipboard.gui.ViewBindings
import flipboard.model.TopicInfo
import flipboard.model.flapresponse.SectionSearchResponse
import flipboard.model.flapresponse.TopicGroup
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

/**
 * Lets the user pick the topics of a board section inside a bottom sheet.
 */
class BoardsController(
        val section: Section,
        private val flipboardActivity: FlipboardActivity,
        parentBottomSheet: BottomSheetLayout,
        private val methodEventData: UsageEvent.MethodEventData?,
        private val navFrom: String,
        notifyDismissed: () -> Unit
) {
    /**
     * Inflated against the bottom sheet for its layout params but not attached; the sheet is shown
     * with contentView by the caller.
     */
    val contentView = LayoutInflater.from(flipboardActivity).inflate(LayoutResources.board_topic_customize_view, parentBottomSheet, false)
    private val topicPicker = contentView.findViewById<TopicPickerCloud>(ViewIds.topic_customize_picker)
    private val titleView = contentView.findViewById<TextView>(ViewIds.topic_customize_title)
    private val searchBar = contentView.findViewById<FLSearchEditText>(ViewIds.topic_customize_search_bar)
    private val searchIcon = contentView.findViewById<View>(ViewIds.topic_customize_search_icon)
    private val navBackButton = contentView.findViewById<View>(ViewIds.topic_customize_nav_back_button)
    private val doneButton = contentView.findViewById<IconButton>(ViewIds.topic_customize_done)
    /** The topics picked now (the board's own ones at first). */
    internal var selectedTopics = emptySet<TopicInfo>()
    /** The board's topics on the server when the sheet opened (or last saved). */
    internal var originalTopics: List<TopicInfo> = emptyList()
    internal var topics: List<TopicInfo> = emptyList()
    internal var rootTopicId: String? = null
    /** The board's version on the server, which a save must name. */
    private val boardVersion = Ref.IntRef()
    private var pendingTopics = emptySet<TopicInfo>()
    /**
     * Read lazily from contentView's dimension resources; init uses it to size the picker.
     */
    private val spacing: Int by ViewBindings.bindDimen(contentView, DimenResources.topic_grid_spacing)
    private var targetId: String? = null
    private var relatedTopics = emptyList<TopicInfo>()
    /**
     * Set to false when loading fails, reset on dismissal, and reported as 1 or 0 by logEdit.
     */
    internal var success = false
    /**
     * Lazy so that setCustomizing adds and removes the same listener instance; returning true
     * marks the back press as handled, and clicking the nav-back button clears the search instead
     * of leaving the screen.
     */
    private val backPressListener: FlipboardActivity.OnBackPressedListener by lazy {
        FlipboardActivity.OnBackPressedListener {
            navBackButton.performClick()
            true
        }
    }

    init {
        titleView.text = section.title
        // The picker width is the screen width minus its horizontal padding and three grid
        // spacings, e.g. 1080 - 32 - 32 - 3 * 16 = 968 px.
        topicPicker.initTopicPicker(DisplayUtils.getScreenWidth(flipboardActivity) - topicPicker.paddingLeft - topicPicker.paddingRight - spacing * 3,
                LayoutResources.board_related_topic_row,
                LayoutResources.board_related_topic_view)
        // The done button shows a loading state until the load fails (clearLoadingProgress below)
        // or another call restores its content.
        saveButton.showLoading(flipboardActivity.getString(app.resources.R.string.loading))
        // the board's own topics and version, then the topics to pick from: the root topic's groups
        FlipboardManager.instance.flapClient.client.getBoardInfo(section.boardId)
                .subscribeOnIo()
                .observeOnMainThread()
                .doOnNext(BoardsResponseConsumer(this, boardVersion))
                .doOnComplete(CustomizeBoardRunnable(this))
                .doOnError {
                    success = false
                    clearLoadingProgress()
                }
                .subscribe(ImageSubscriber())

        topicPicker.onSelectedTopicsChangedListener = TopicSelectionListener(this)
        searchBar.onFocusChangeListener = SearchFocusListener(this, parentBottomSheet)

        // Debounced so a burst of keystrokes yields one query only after 250 ms without typing; a
        // timed debounce emits on RxJava's computation scheduler, hence the switch to the main
        // thread before views are touched.
        val queryObservable = RxTextView.textChanges(searchBar).debounce(250, TimeUnit.MILLISECONDS)
        queryObservable
                .observeOnMainThread()
                .doOnNext { query ->
                    if (query.isEmpty()) {
                        setCustomizing(false)
                    } else {
                        setCustomizing(true)
                    }
                }
                .switchMap(SearchQueryFunction<CharSequence, SectionSearchResponse>(this))
                .subscribe(ImageSubscriber())

        navBackButton.setOnClickListener(ClearSearchClickListener(this))

        doneButton.setOnClickListener(BoardSectionsSaveListener(this, boardVersion, parentBottomSheet))
        // logEdit runs first because it reads success and relatedTopics, which the following lines
        // clear; clearing the search text afterwards sends one more, empty, query through the
        // debounced stream.
        parentBottomSheet.addOnSheetDismissedListener(BottomSheetHiddenCallback(this) {
            logEdit()
            setCustomizing(false)
            selectedTopics = emptySet()
            pendingTopics = emptySet()
            relatedTopics = emptyList()
            searchBar.setText("")
            success = false
            notifyDismissed()
        })
    }

    val activity: FlipboardActivity
        get() = flipboardActivity

    val view: View
        get() = contentView

    val doneIconButton: IconButton
        get() = doneButton

    /**
     * Returns the same button as doneIconButton.
     */
    val saveButton: IconButton
        get() = doneButton

    val searchEditText: FLSearchEditText
        get() = searchBar

    val topicPickerCloud: TopicPickerCloud
        get() = topicPicker

    /** The root topic whose groups the board's topics are picked from. */
    val rootTopicRemoteId: String
        get() = rootTopicId ?: section.tocSection.rootTopic?.remoteid ?: section.remoteId

    /** Searching: the search bar has the focus and the picker shows search results. */
    internal var editMode = false
        set(value) {
            field = value
            setCustomizing(value)
        }

    fun isEditorShowing() = !editMode

    /** Leaves the search for the board's topics. */
    fun showEditor() {
        editMode = false
        topicPicker.refreshTopics()
    }

    /** Picks [selection] along with the board's own topics. */
    fun updateSelection(selection: Set<TopicInfo>) {
        // A union, so the board's topics cannot be dropped here: originals {A, B} with selection
        // {B, C} give {A, B, C}.
        selectedTopics = originalTopics.toSet() + selection
        pendingTopics = selectedTopics
    }

    fun clearLoadingProgress() = doneButton.showContent()

    /** Adds the topics of the root topic's [groups] to the picker (the board's own ones stay picked). */
    fun setTopicGroups(groups: List<TopicGroup>) {
        groups.forEach { group -> topicPicker.setTopics(group.subsections) }
    }

    /**
     * Unlike updateSelection, the board's own topics are not forced in. Related topics are matched
     * by remote id: original ids {a, b} and selection [a, c, d] give related [c, d].
     */
    fun onTopicGroupsSelectionChanged(selection: List<TopicInfo>) {
        selectedTopics = selection.toSet()
        pendingTopics = selectedTopics
        // the topics picked beyond the board's own ones
        val originalIds = originalTopics.map { it.remoteid }.toSet()
        relatedTopics = selection.filter { it.remoteid !in originalIds }
    }

    val pendingTopicSet: Set<TopicInfo>
        get() = pendingTopics

    /**
     * Replaces the pending set without changing selectedTopics.
     */
    fun setPendingTopics(pendingTopics: Set<TopicInfo>) {
        this.pendingTopics = pendingTopics
    }

    private fun setCustomizing(isCustomizing: Boolean) {
        navBackButton.visibility = if (isCustomizing) View.VISIBLE else View.GONE
        searchIcon.visibility = if (isCustomizing) View.GONE else View.VISIBLE
        if (isCustomizing) {
            flipboardActivity.addBackPressedListener(backPressListener)
        } else {
            flipboardActivity.removeBackPressedListener(backPressListener)
        }
    }

    /**
     * Records a magazine edit event; target_id joins the related topics' remote ids with commas,
     * and is empty when no topics were added.
     */
    private fun logEdit() {
        val sectionEvent = UsageEvents.createSectionEvent(UsageEvent.EventCategory.magazine, UsageEvent.EventAction.edit, section)
        sectionEvent[UsageEvent.CommonEventData.success] = if (success) 1 else 0
        sectionEvent[UsageEvent.CommonEventData.type] = UsageEvent.EventDataType.personalize
        sectionEvent[UsageEvent.CommonEventData.method] = methodEventData
        sectionEvent[UsageEvent.CommonEventData.nav_from] = navFrom
        sectionEvent[UsageEvent.CommonEventData.target_id] = relatedTopics.joinToString(",") { it.remoteid }
        sectionEvent[UsageEvent.CommonEventData.section_id] = section.remoteId
        sectionEvent.submit()
    }
}
