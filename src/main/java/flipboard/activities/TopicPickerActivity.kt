/*
 * Runs a first-launch topic picker. Recommended topics load into a recycler list, and each tap
 * toggles a topic in a view-model map keyed by remote id. The continue button unlocks once enough
 * topics are picked. TopicAdapter takes its rows and states from one TopicTagRowLayout, and
 * TopicRowViewHolder routes taps to tagClickListener, which updates the map and calls
 * updateContinueState. Continue or login first logs an exit event, then leads to curation
 * education, to login, or straight to followSelectedTopics and LaunchActivity.
 */
package flipboard.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.experiments.carousel.NglExperiment
import app.experiments.carousel.TopicSelectionExperiment
import app.terms.TermsOfUse
import app.resources.ColorResources
import app.resources.LayoutResources
import app.resources.StringIds
import app.resources.ViewIds
import app.util.DisplayUtils
import app.util.observeOnMainThread
import app.util.subscribeOnIo
import app.rx.ImageSubscriber
import flipboard.gui.IconButton
import flipboard.gui.bind
import flipboard.gui.bindColor
import flipboard.gui.board.TopicTagRowLayout
import flipboard.gui.section.SectionCoverHelper
import flipboard.io.FavoritesManager
import flipboard.model.TopicInfo
import flipboard.service.FeedUpdater
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent
import flipboard.toolbox.usage.UsageEvent.CommonEventData
import flipboard.toolbox.usage.UsageEvent.EventAction
import flipboard.toolbox.usage.UsageEvent.EventCategory
import flipboard.toolbox.usage.UsageEvent.EventDataType
import flipboard.toolbox.usage.UsageEvent.MethodEventData
import flipboard.util.ActivityNavigator
import flipboard.util.LoginManager
import flipboard.util.FirstLaunchManager
import flipboard.util.SyncHelper
import io.reactivex.Observable
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet

open class TopicPickerActivity : FlipboardActivity() {
  private val loginButton: View by bind(ViewIds.topic_picker_login_button)
  private val continueButton: IconButton by bind(ViewIds.topic_picker_continue_button)
  private val legalInfoTextView: TextView by bind(ViewIds.topic_picker_tos_and_privacy_policy)
  internal val retryButton: View by bind(ViewIds.topic_picker_retry_button)
  private val colorGray: Int by bindColor(ColorResources.gray_medium)
  private val colorRed: Int by bindColor(ColorResources.brand_red)
  /**
   * Created lazily through provideViewModel and also returned from getViewModel, so the selection
   * lives in this view model rather than in the views.
   */
  internal val model: TopicPickerViewModel by lazy { provideViewModel<TopicPickerViewModel>() }
  /**
   * Open so subclasses can report a different source; every usage event, login start and followed
   * section here carries this value.
   */
  internal open val launchSource = "firstlaunch"
  /**
   * Shared by every tag view; the tapped view's tag must hold the TopicInfo set in bindTopics.
   */
  private val tagClickListener =  View.OnClickListener { v ->
    val topicInfo = v.tag as TopicInfo
    val remoteId = topicInfo.remoteid

    // Built before the toggle, so an already selected view logs unfollow, and target_index is the
    // count before this tap: with 2 selected, tapping a new one logs follow at index 2.
    val event = UsageEvent.create(if (v.isSelected) EventAction.unfollow else EventAction.follow, EventCategory.firstlaunch)
    event.set(CommonEventData.type, EventDataType.category_selector)
    event.set(CommonEventData.nav_from, launchSource)
    event.set(CommonEventData.target_id, remoteId)
    event.set(CommonEventData.target_index, model.selectedTopics.size)
    event.submit()

    v.isSelected = !v.isSelected
    if (v.isSelected) {
      model.selectedTopics[remoteId] = topicInfo
    } else {
      model.selectedTopics.remove(remoteId)
    }
    updateContinueState()
  }

  override fun getViewModel(): TopicPickerViewModel = model

  internal fun updateContinueState() {
    // With a minimum of 3 and 1 topic selected, the button asks for 2 more, stays disabled and is
    // tinted gray; at 3 or more it reads continue and turns red.
    if (model.selectedTopics.size < TopicSelectionExperiment.getMinSelectedTopics()) {
      continueButton.setText(getString(StringIds.first_launch_follow_n_more_topics, TopicSelectionExperiment.getMinSelectedTopics() - model.selectedTopics.size))
      continueButton.isEnabled = false
      continueButton.setBackgroundTintColor(colorGray)
    } else {
      continueButton.setText(StringIds.continue_button)
      continueButton.isEnabled = true
      continueButton.setBackgroundTintColor(colorRed)
    }
  }

  internal fun logExitEvent(isFromLoginButton: Boolean) {
    val event = UsageEvent.create(EventAction.exit, EventCategory.firstlaunch)
    event.set(CommonEventData.type, EventDataType.category_selector)
    event.set(CommonEventData.method, if (isFromLoginButton) MethodEventData.existing_user else MethodEventData.unknown)
    // number_items counts every remote id bound to a visible row so far, while tap_count is the
    // number currently selected.
    event.set(CommonEventData.number_items, model.selectedRemoteIds.size)
    event.set(CommonEventData.tap_count, model.selectedTopics.size)
    event.set(CommonEventData.nav_from, launchSource)
    event.set(CommonEventData.success, 1)
    event.submit()
  }

  protected open fun loadRecommendedBoards(): Observable<List<TopicInfo>> {
    // A missing or non-numeric test group becomes null, and a response with no editorialResults
    // maps to an empty list.
    return FlipboardManager.instance.flapClient.client.getRecommendedBoards(TopicSelectionExperiment.getClientTestGroup()?.toIntOrNull()).subscribeOnIo().observeOnMainThread().map { it.editorialResults ?: emptyList() }
  }

  internal open fun onContinueClicked() {
    // Only one branch runs: the curation education path first stores the selection through
    // TermsOfUse, anonymous users go to login, and anyone else launches at once.
    if (TopicSelectionExperiment.shouldShowCurationEdu()) {
      TermsOfUse.storeSelectedTopics(model.selectedTopics)
      CurationEduActivity.start(this)
    } else if (LoginManager.isAnonymousUser()) {
      AccountLoginActivity.startForResult(this, launchSource, inFirstLaunch = false, requestCode = 24242, onResult = LoginResultHandler2(this))
    } else {
      continueToLaunch(false)
    }
  }

  /**
   * Follows the topics before starting LaunchActivity; the new-task and clear-task flags drop the
   * existing back stack, so pressing back does not return to the picker.
   */
  internal open fun continueToLaunch(logout: Boolean) {
    followSelectedTopics(logout)
    val intent = LaunchActivity.intentFor(this, launchSource)
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    startActivity(intent)
  }

  protected fun followSelectedTopics(logout: Boolean) {
    // With logout true nothing is followed, but onFirstLaunchComplete still runs.
    if (!logout) {
      NglExperiment.setEligibleForExperiment(true)
      NglExperiment.useNglEverywhere()
      FirstLaunchManager.addDefaultTopicSections()

      val sectionsToAdd = ArrayList<Section>()
      // Only the final section gets true as the third addSection argument: with 3 topics lastIndex
      // is 2, so only i == 2 passes true.
      val lastIndex = model.selectedTopics.size - 1
      // The order comes from HashMap iteration rather than from the order of taps, so the 5 kept
      // for favorites follow that order.
      val sections = model.selectedTopics.values
          .map { info -> Section(info) }
      var i = 0
      sections.forEach {
            section ->
            if (i < 5) {
              // we want the first 5
              sectionsToAdd.add(section)
            }
            FlipboardManager.instance.user.addSection(section, true, i == lastIndex, launchSource, null)
            i++
          }
      TermsOfUse.loadFirstLaunchConfig()
      // A user with a uid syncs instead, so favorites are added only when there is no uid and at
      // least one section was picked.
      if (FlipboardManager.instance.user.hasUid()) {
        SyncHelper.sync(0)
      } else {
        LoginManager.onFirstLaunch(launchSource)
        if (!sectionsToAdd.isEmpty()) {
          FavoritesManager.addFavorites(sectionsToAdd, launchSource).subscribe(ImageSubscriber())
        }
      }
      val launchSection = FlipboardManager.instance.user.coverStories
      FeedUpdater.refreshSection(launchSection, true, sections = sections)
    }
    FlipboardManager.instance.onFirstLaunchComplete()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    screenshotEnabled = false
    setContentView(LayoutResources.topic_picker)
    val adapter = TopicAdapter()
    findViewById<RecyclerView>(ViewIds.topic_picker_list).also {
      it.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
      it.adapter = adapter
    }
    // Runs before any tap, so the button starts out disabled whenever the minimum is above zero.
    updateContinueState()
    // Both buttons log the exit event before leaving; only the login button records the method as
    // existing_user.
    continueButton.setOnClickListener {
      logExitEvent(false)
      onContinueClicked()
    }
    loginButton.setOnClickListener {
      logExitEvent(true)
      // Unlike onContinueClicked, this path hides the skip button, but it uses the same request
      // code and result handler.
      AccountLoginActivity.startForResult(this, launchSource, showSkipButton = false, inFirstLaunch = false, requestCode = 24242, onResult = LoginResultHandler2(this))
    }
    SectionCoverHelper.setupLegalInfoText(legalInfoTextView, launchSource)
    loadTopics(adapter, false)
    val enterEvent = UsageEvent.create(EventAction.enter, EventCategory.firstlaunch)
    enterEvent.set(CommonEventData.type, EventDataType.category_selector)
    enterEvent.set(CommonEventData.nav_from, launchSource)
    enterEvent.submit()
  }

  override fun getScreenName() = "topic_picker"

  internal fun loadTopics(adapter: TopicAdapter, startWithLoading: Boolean) {
    // Each attempt hides retry and shows loading first, so a retry tap restarts from the loading
    // state.
    retryButton.visibility = View.GONE
    adapter.showLoading()
    loadRecommendedBoards().observeOnMainThread().doOnNext { adapter.setTopics(it); adapter.showTopicsList() }
        .doOnError {
          adapter.showHideAll()
          retryButton.visibility = View.VISIBLE
          retryButton.setOnClickListener { loadTopics(adapter, startWithLoading) }
        }
        .subscribe(ImageSubscriber())
  }

  companion object {
    fun start(context: Context) {
      context.startActivity(Intent(context, TopicPickerActivity::class.java))
    }
  }

  class TopicPickerViewModel : FlipboardViewModel() {
    val selectedTopics = HashMap<String, TopicInfo>() // by remote id
    /**
     * Filled in bindTopics with every topic shown on a bound row, selected or not; logExitEvent
     * reports its size.
     */
    val selectedRemoteIds = HashSet<String>()
  }

  internal inner class TopicAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * One layout object serves as the data source: its rows list drives the item count, view types
     * and binding, and each state change is followed by a full refresh.
     */
    private val rows = TopicTagRowLayout(this@TopicPickerActivity, 4)

    fun setTopics(mainListTopics: List<TopicInfo>) {
      rows.setTopics(mainListTopics)
    }

    fun showHideAll() {
      rows.setState(TopicTagRowLayout.ViewState.HIDE_ALL)
      notifyDataSetChanged()
    }

    fun showLoading() {
      rows.setState(TopicTagRowLayout.ViewState.LOADING)
      notifyDataSetChanged()
    }

    fun showTopicsList() {
      rows.setState(TopicTagRowLayout.ViewState.TOPICS_LIST)
      notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
      return rows.rows.size
    }

    /**
     * The type chooses the holder in onCreateViewHolder: 1 gives a loading row, 2 a header, and
     * anything else a topic row of 4 tag views.
     */
    override fun getItemViewType(position: Int): Int {
      return rows.rows[position].type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      // Loading holders need no binding; each row is cast to the row class that matches its
      // holder.
      if (holder is TopicRowViewHolder) {
        val row = rows.rows[position] as TopicTagRowLayout.Row.TopicRow
        holder.bindTopics(row)
      } else if (holder is HeaderViewHolder) {
        holder.titleView.text = (rows.rows[position] as TopicTagRowLayout.Row.TitleRow).title
      }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
      return when (viewType) {
        1 -> LoadingViewHolder(viewGroup)
        2 -> HeaderViewHolder(viewGroup)
        else -> TopicRowViewHolder(4)
      }
    }
  }

  private inner class TopicRowViewHolder
  constructor(num_columns: Int) : RecyclerView.ViewHolder(TopicTagRowLayout(this@TopicPickerActivity, num_columns)) {

    private val tagViews = (itemView as TopicTagRowLayout).topicTagViews

    // Listeners are set once per holder; rebinding changes only each view's tag, which the shared
    // listener reads.
    init {
      tagViews.forEach {
        it.setOnClickListener(tagClickListener)
        it.touchScalingEnabled = true
      }
    }

    fun bindTopics(row: TopicTagRowLayout.Row.TopicRow) {
      val topics = row.topics
      // Views past the row's topic count are hidden, so with 4 views and 3 topics the fourth is
      // gone. The selection is read back from the model because holders are recycled.
      tagViews.forEachIndexed { i, topicTagView ->
        if (i < topics.size) {
          val info = topics[i]
          model.selectedRemoteIds.add(info.remoteid)
          topicTagView.tag = info
          topicTagView.setTopicText(info.title)
          topicTagView.isSelected = model.selectedTopics.containsKey(info.remoteid)
          topicTagView.visibility = View.VISIBLE
        } else {
          topicTagView.visibility = View.GONE
        }
      }
    }
  }

  private class HeaderViewHolder
  constructor(parent: ViewGroup) : RecyclerView.ViewHolder(
      LayoutInflater.from(parent.context).inflate(LayoutResources.topic_picker_header_row, parent, false)) {

    val titleView: TextView = itemView.findViewById(ViewIds.topic_picker_header_title)
  }

  private class LoadingViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
      LayoutInflater.from(parent.context).inflate(LayoutResources.user_list_row_loading, parent, false))
}
