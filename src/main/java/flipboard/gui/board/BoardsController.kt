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
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent
import java.util.concurrent.TimeUnit

/**
 * Lets the user pick the topics of a board section inside a bottom sheet.
 */
class BoardsController(
        private val section: Section,
        private val flipboardActivity: FlipboardActivity,
        parentBottomSheet: BottomSheetLayout,
        private val methodEventData: UsageEvent.MethodEventData?,
        private val navFrom: String,
        notifyDismissed: () -> Unit
) {
    private val contentView = LayoutInflater.from(flipboardActivity).inflate(LayoutResources.board_topic_customize_view, parentBottomSheet, false)
    private val topicPicker = contentView.findViewById<TopicPickerCloud>(ViewIds.topic_customize_picker)
    private val titleView = contentView.findViewById<TextView>(ViewIds.topic_customize_title)
    private val searchBar = contentView.findViewById<FLSearchEditText>(ViewIds.topic_customize_search_bar)
    private val searchIcon = contentView.findViewById<View>(ViewIds.topic_customize_search_icon)
    private val navBackButton = contentView.findViewById<View>(ViewIds.topic_customize_nav_back_button)
    private val doneButton = contentView.findViewById<IconButton>(ViewIds.topic_customize_done)
    private var selectedTopics = emptySet<TopicInfo>()
    private var pendingTopics = emptySet<TopicInfo>()
    private val spacing: Int by ViewBindings.bindDimen(contentView, DimenResources.topic_grid_spacing)
    private var targetId: String? = null
    private var relatedTopics = emptyList<TopicInfo>()
    private var success = false
    private val backPressListener: FlipboardActivity.OnBackPressedListener by lazy {
        FlipboardActivity.OnBackPressedListener {
            navBackButton.performClick()
            true
        }
    }

    init {
        titleView.text = section.title
        topicPicker.initTopicPicker(DisplayUtils.getScreenWidth(flipboardActivity) - topicPicker.paddingLeft - topicPicker.paddingRight - spacing * 3,
                LayoutResources.board_related_topic_row,
                LayoutResources.board_related_topic_view)
        // number of topics returned for the section, -1 until they are loaded
        var responseItemCount = -1
        // the board's topics are the section's subsections; the topics to pick from are the root topic's groups
        FlipboardManager.instance.flapClient.client.customizeBoard(section.tocSection.rootTopic?.remoteid ?: section.remoteId)
                .subscribeOnIo()
                .observeOnMainThread()
                .doOnNext { response ->
                    targetId = section.boardId
                    selectedTopics = section.tocSection.subsections.toSet()
                    pendingTopics = selectedTopics
                    val selectedIds = selectedTopics.map { it.remoteid }.toSet()
                    val items = response.groups.flatMap { it.subsections }
                    items.forEach { it.isSelected = it.remoteid in selectedIds }
                    responseItemCount = items.size
                    topicPicker.setTopics(items)
                }
                .doOnError { success = false }
                .subscribe(ImageSubscriber())

        topicPicker.onSelectedTopicsChangedListener = object : TopicPickerCloud.OnSelectedTopicsChangedListener {
            override fun onSelectedTopicsChanged(selectedTopics: Map<String, TopicInfo>, selectedTopic: TopicInfo, isSelected: Boolean) {
                pendingTopics = selectedTopics.values.toSet()
                // the topics picked beyond the board's own ones
                val originalIds = this@BoardsController.selectedTopics.map { it.remoteid }.toSet()
                relatedTopics = pendingTopics.filter { it.remoteid !in originalIds }
            }
        }

        searchBar.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            val isCustomizing = hasFocus || searchBar.text?.isNotEmpty() ?: false
            setCustomizing(isCustomizing)
        }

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
                .subscribe(ImageSubscriber())

        navBackButton.setOnClickListener {
            searchBar.editableText.clear()
            searchBar.clearFocus()
        }

        doneButton.setOnClickListener {
            success = responseItemCount >= 0 && pendingTopics.map { it.remoteid }.toSet() != selectedTopics.map { it.remoteid }.toSet()
            parentBottomSheet.dismissSheet()
        }
        parentBottomSheet.addOnSheetDismissedListener {
            logEdit()
            setCustomizing(false)
            selectedTopics = emptySet()
            pendingTopics = emptySet()
            relatedTopics = emptyList()
            searchBar.setText("")
            success = false
            notifyDismissed()
        }
    }

    val activity: FlipboardActivity
        get() = flipboardActivity

    val view: View
        get() = contentView

    val doneIconButton: IconButton
        get() = doneButton

    val pendingTopicSet: Set<TopicInfo>
        get() = pendingTopics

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
