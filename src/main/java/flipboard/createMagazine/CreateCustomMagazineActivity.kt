/*
 * Hosts the bottom-sheet flow for creating a magazine or a source-based board, configured from the
 * extras that Launcher.launch puts on the intent. The mode property ties a ViewFlipper page index
 * to a back-press handler and the header texts. showSourceSetup and showSourcesView add a page and
 * push a deeper mode, and closeSearchView pops back one step. createMagazine and createBoard each
 * run one request on the IO scheduler, then switch to the main thread, where helper consumers log
 * the outcome, set the result and finish. The overridden finish slides the sheet away instead of
 * closing at once.
 */
package flipboard.createMagazine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.SwitchCompat
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import android.widget.ViewFlipper
import app.R
import app.selnelix.SelneLixView
import app.util.DisplayUtils
import app.util.getColorCompat
import app.util.observeOnMainThread
import app.rx.ImageSubscriber
import app.util.subscribeOnIo
import app.util.toNullIfBlank
import com.jakewharton.rxbinding2.widget.RxTextView
import flipboard.activities.FlipboardActivity
import flipboard.gui.FLEditText
import flipboard.gui.IconButton
import flipboard.gui.bindView
import flipboard.gui.board.CreateMagazineUsage
import flipboard.gui.search.SearchView2
import flipboard.service.FlipboardManager
import flipboard.service.MagazineVisibility

class CreateCustomMagazineActivity : FlipboardActivity() {
    /**
     * Read from the intent in onCreate. The creation functions check it before adding the new item
     * as a favorite, and BoardCreatedConsumer returns it in the result.
     */
    @JvmField
    internal var addToHome: Boolean = false
    internal var navFrom: String? = null
    @JvmField
    internal var rootTopicId: String? = null
    @JvmField
    internal var title: String? = null
    private var sectionId: String? = null
    /**
     * closeSearchView re-enables the create button only when this list is non-empty.
     */
    @JvmField
    internal var remoteIds: List<String> = emptyList()

    /**
     * Holds the search page while it sits in the flipper, so closeSearchView can remove exactly
     * that view; null otherwise.
     */
    private var currentFlipperView: View? = null

    // Moving to a mode that is not deeper than the current one drops the current back handler.
    var mode: Mode = Mode.DefaultMode()
        set(value) {
            // Example: going from ListeningMode (2) back to BackPressedMode (1) removes the
            // listening handler. The property initializer does not run this setter, so the first
            // call comes from onCreate, where the current handler is null.
            if (field.modeId >= value.modeId) {
                field.onBackPressedListener?.let(this::removeBackPressedListener)
            }

            val isDefaultMode = value is Mode.DefaultMode
            privacyTextView.setText(if (isDefaultMode) R.string.magazine_private else R.string.make_magazine_private_label)
            field = value
            // The page at this index must already be in the flipper, which is why the show methods
            // add their view before assigning the mode.
            viewFlipper.displayedChild = value.modeId
            value.onBackPressedListener?.let(this::addBackPressedListener)

            // The privacy switch is hidden only in DefaultMode, where the label just states the
            // magazine is private.
            privacyToggle.visibility = if (isDefaultMode) View.INVISIBLE else View.VISIBLE
            modeTextView.setText(when {
                isDefaultMode -> R.string.make_a_magazine_for_specific_sources_title
                value is Mode.GroupMagazineMode -> R.string.make_a_magazine_for_sharing_in_group_title
                else -> R.string.make_a_magazine_for_collecting_title
            })
        }

    internal val contentSheetView by bindView<View>(R.id.create_magazine_content)

    private val spaceView by bindView<View>(R.id.create_magazine_space)

    val titleView by bindView<FLEditText>(R.id.create_magazine_title)

    internal val descriptionView by bindView<FLEditText>(R.id.create_magazine_description)

    internal val createButton by bindView<IconButton>(R.id.create_magazine_button)

    private val privacyTextView by bindView<TextView>(R.id.create_magazine_privacy_text)

    private val privacyToggle by bindView<SwitchCompat>(R.id.create_magazine_privacy_toggle)

    private val modeTextView by bindView<TextView>(R.id.create_magazine_mode_text)

    internal val viewFlipper by bindView<ViewFlipper>(R.id.create_magazine_view_flipper)

    // Removes the search view and returns to the mode that was active before it.
    internal fun closeSearchView() {
        // Animations are set before the mode change because the setter's displayedChild switch is
        // what plays them.
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in))
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out))
        currentFlipperView?.let { viewFlipper.removeView(it) }
        currentFlipperView = null
        // From ListeningMode this restores the wrapped mode. The 2-to-1 step drops the search back
        // handler. Top-level modes have no previous mode, so they stay as they are.
        mode.previousMode?.let { mode = it }
        setCreateEnabled(remoteIds.isNotEmpty())
    }

    internal fun createMagazine() {
        // A checked toggle means the magazine is created private.
        val visibility = if (privacyToggle.isChecked) MagazineVisibility.privateMagazine else MagazineVisibility.publicMagazine

        createButton.showLoading(getString(R.string.create_magazine_progress_text))
        // MagazineExtractor turns a null magazine into an error, and MagazineCreationFunction
        // records the magazine and optionally adds it to home. The side-effect consumers then run
        // on the main thread. doFinally runs after either outcome, errors pass through doOnError,
        // and each emitted magazine passes through doOnNext.
        FlipboardManager.currentInstance.flapClient2.client
            .createMagazine(titleView.text.toString(), descriptionView.text?.toNullIfBlank()?.toString(), visibility.key)
            .subscribeOnIo()
            .map(MagazineExtractor)
            .flatMap(MagazineCreationFunction(this))
            .observeOnMainThread()
            .doFinally(ResetButtonRunnable(this))
            .doOnError(CreateErrorConsumer(this, visibility))
            .doOnNext(CreateSuccessConsumer(this, visibility))
            .subscribe(ImageSubscriber())
    }

    // Closes the activity without running the exit animation.
    internal fun finishWithoutAnimation() {
        // Goes through super so the animated override below is not re-entered.
        super.finish()
    }

    override fun getScreenName(): String {
        return "create_custom_magazine"
    }

    override fun finish() {
        // On page 0 only the content sheet slides; on a sources or search page the whole flipper
        // moves. The distance adds the button height, so a 600 px sheet with a 120 px button moves
        // down 720 px.
        val view = if (viewFlipper.displayedChild == 0) contentSheetView else viewFlipper
        // This override does not call super.finish itself; closing is left to
        // TransitionEndListener once the slide ends.
        view.animate()
            .translationY((view.height.toFloat() + createButton.height))
            .setInterpolator(DecelerateInterpolator())
            .setDuration(300)
            .setListener(TransitionEndListener(this))
        createButton.animate().translationY(createButton.height.toFloat()).setInterpolator(DecelerateInterpolator()).setDuration(300)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Views bound with bindView are only usable after this call, and the mode setter below
        // touches several of them.
        setContentView(R.layout.create_magazine_flow)

        val prefillTitle = intent.getStringExtra(EXTRA_PREFILL_TITLE)
        intent.let {
            addToHome = it.getBooleanExtra(ADD_TO_HOME, false)
            navFrom = it.getStringExtra(EXTRA_NAV_FROM)
            rootTopicId = it.getStringExtra(ROOT_TOPIC_ID)
            title = it.getStringExtra(TITLE)
            sectionId = it.getStringExtra(SECTION_ID)

            // null when no visibility was passed in, so the mode decides the default
            val magazineVisibility = it.getStringExtra(EXTRA_PREFILL_MAGAZINE_VISIBILITY)?.let { visibility ->
                visibility == MagazineVisibility.privateMagazine.key
            }
            // A missing extra falls back to Board, which yields DefaultMode just like any unknown
            // key.
            val magazineType = it.getIntExtra(MAGAZINE_TYPE, MagazineType.Board.key)

            mode = when {
                magazineType == MagazineType.Magazine.key -> Mode.MagazineMode()
                magazineType == MagazineType.GroupMagazine.key -> Mode.GroupMagazineMode()
                else -> Mode.DefaultMode()
            }
            // Example: a group magazine launched without a visibility starts private. Passing the
            // public key unchecks the toggle whatever the type.
            privacyToggle.isChecked = magazineVisibility ?: (mode is Mode.GroupMagazineMode)
        }

        spaceView.setOnClickListener(CloseOnClickListener(this))

        // RxBinding emits the current text on subscribe, so ValidityConsumer gets an initial
        // value. After that it receives true only while the title has non-whitespace text.
        RxTextView.textChanges(titleView)
                .map(CharSequence::isNotBlank)
                .share()
                .doOnNext(ValidityConsumer(this))
                .subscribe()

        // Prefilling after the subscription means the validity check also sees the prefilled
        // title.
        if (prefillTitle != null) {
            titleView.setText(prefillTitle)
            titleView.requestFocus()
        }

        createButton.setOnClickListener(ActionClickListener(this))

        // Posting defers the enter animation to a later main-thread pass, after the newly set
        // content view is attached, so its sizes are available.
        contentSheetView.post(EnterAnimationRunnable(this))

        CreateMagazineUsage.logFlowStart(sectionId, rootTopicId, navFrom)
    }

    internal fun setCreateEnabled(enabled: Boolean) {
        // When disabled, the button also shows dimmed white_50 text besides ignoring clicks.
        createButton.setTextColor(getColorCompat(if (enabled) R.color.white else R.color.white_50))
        createButton.isEnabled = enabled
    }

    internal fun showSourcesView(sourcesView: SelneLixView) {
        // The search page becomes flipper index 2, matching ListeningMode's modeId. It is added
        // before the mode switch so the setter can display it.
        val searchView = SearchView2(this, null, true, SectionSelectedCallback(this, sourcesView)).contentView
        currentFlipperView = searchView

        viewFlipper.addView(searchView)
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in))
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out))
        // Create is enabled while searching regardless of remoteIds; closeSearchView recomputes it
        // on the way back.
        setCreateEnabled(true)
        mode = Mode.ListeningMode(mode, BackPressCallback(this))
    }

    internal fun showSourceSetup() {
        // The sources page becomes flipper index 1, matching BackPressedMode. The button then
        // reads Done and starts disabled.
        val sourcesView = SelneLixView(this, SourcesLoadedCallback(this), showSearch = SourceSelectedCallback(this))
        viewFlipper.addView(sourcesView.view)
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in))
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out))
        mode = Mode.BackPressedMode(mode, FlipperNextCallback(this, sourcesView))
        createButton.setText(R.string.done_button)
        setCreateEnabled(false)
        DisplayUtils.hideKeyboard(this)
    }

    internal fun createBoard(title: String, description: String, remoteIds: List<String>) {
        createButton.showLoading(getString(R.string.create_magazine_progress_text))
        // A blank description such as three spaces is sent as null. The add-to-home step in
        // BoardCreationFunction still runs on the IO side, before observeOnMainThread.
        FlipboardManager.currentInstance.flapClient2.client.createBagBoard(title, description.takeIf(String::isNotBlank), remoteIds)
            .subscribeOnIo()
            .flatMap(BoardCreationFunction(this))
            .observeOnMainThread()
            .doFinally(CreateButtonRunnable(this))
            .doOnError(BoardErrorConsumer(this))
            .doOnNext(BoardCreatedConsumer(this))
            .subscribe(ImageSubscriber())
    }

    /**
     * These keys pair with the reads in onCreate. ADD_TO_HOME is internal because
     * BoardCreatedConsumer reuses it as the result extra key.
     */
    companion object Launcher {
        internal const val ADD_TO_HOME = "add_to_home"
        private const val EXTRA_NAV_FROM = "extra_nav_from"
        private const val TITLE = "title"
        private const val SECTION_ID = "extra_section_id"
        private const val ROOT_TOPIC_ID = "rootTopicId"
        private const val EXTRA_PREFILL_TITLE = "extra_prefill_title"
        private const val EXTRA_PREFILL_MAGAZINE_VISIBILITY = "extra_prefill_magazine_visibility"
        private const val MAGAZINE_TYPE = "magazine_type"

        fun launch(activity: Activity, type: MagazineType, addToHome: Boolean, navFrom: String, requestId: Int,
                   rootTopicId: String? = null, title: String? = null,
                   sectionId: String? = null,
                   prefillTitle: String? = null,
                   prefillVisibility: MagazineVisibility? = null) {
            val intent = Intent(activity, CreateCustomMagazineActivity::class.java)
            intent.putExtra(MAGAZINE_TYPE, type.key)
            intent.putExtra(ADD_TO_HOME, addToHome)
            intent.putExtra(EXTRA_NAV_FROM, navFrom)
            intent.putExtra(ROOT_TOPIC_ID, rootTopicId)
            intent.putExtra(TITLE, title)
            intent.putExtra(SECTION_ID, sectionId)
            // Prefill extras are written only when given, so the null checks in onCreate fall back
            // to the defaults.
            if (prefillTitle != null) {
                intent.putExtra(EXTRA_PREFILL_TITLE, prefillTitle)
            }
            if (prefillVisibility != null) {
                intent.putExtra(EXTRA_PREFILL_MAGAZINE_VISIBILITY, prefillVisibility.key)
            }

            // The result set by BoardCreatedConsumer comes back to the caller's onActivityResult
            // under this request id.
            activity.startActivityForResult(intent, requestId)
            // Zero animation resources suppress the system transition, leaving only the sheet's
            // own enter animation.
            activity.overridePendingTransition(0, 0)
        }
    }

    // modeId is the index of the flipper child shown in this mode.
    sealed class Mode(val modeId: Int, val previousMode: Mode?, val onBackPressedListener: FlipboardActivity.OnBackPressedListener?) {
        /**
         * The three top-level modes share page 0 and differ only in header text and privacy
         * display.
         */
        class DefaultMode : Mode(modeId = 0, previousMode = null, onBackPressedListener = null)
        class MagazineMode : Mode(modeId = 0, previousMode = null, onBackPressedListener = null)
        class GroupMagazineMode : Mode(modeId = 0, previousMode = null, onBackPressedListener = null)
        /**
         * Both deeper modes keep the mode they replaced, forming a chain that closeSearchView
         * walks back one step.
         */
        class BackPressedMode(lastMode: Mode, onBackPressedListener: FlipboardActivity.OnBackPressedListener) : Mode(1, lastMode, onBackPressedListener)
        class ListeningMode(lastMode: Mode, onBackPressedListener: FlipboardActivity.OnBackPressedListener) : Mode(2, lastMode, onBackPressedListener)
    }

    /**
     * key is the value that travels in the intent; onCreate maps it back to a mode.
     */
    enum class MagazineType(val key: Int) {
        Board(0), Magazine(1), GroupMagazine(2);
    }
}
