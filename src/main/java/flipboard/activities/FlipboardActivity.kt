package flipboard.activities

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.NavUtils
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.util.SparseArray
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import app.resources.R
import app.util.observeOnMainThread
import com.flipboard.bottomsheet.BottomSheetLayout
import flipboard.flip.FlipView
import flipboard.gui.StatusToast
import flipboard.gui.actionbar.FLToolbar
import flipboard.gui.dialog.FLAlertDialog
import flipboard.gui.dialog.ListDialogFragment
import flipboard.gui.dialog.ProgressDialogFragment
import flipboard.service.FlipboardManager
import flipboard.util.Logger
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

/**
 * Base of the program's screens. It publishes its lifecycle ([lifecycleObservable]), hands the back key to the
 * listeners added last-first ([addBackPressedListener]), routes activity results to the callback they were started
 * with ([startActivityWithCallback]), can block touch input ([setInputAllowed]) and marks the intents it starts as
 * launched by the program.
 */
open class FlipboardActivity : AppCompatActivity() {

    enum class LifeCycleEvent {
        CREATE,
        START,
        RESUME,
        PAUSE,
        STOP,
        DESTROY
    }

    /** Takes the back key before the screen does; returns true when it handled it. */
    fun interface OnBackPressedListener {
        fun onBackPressed(): Boolean
    }

    fun interface ActivityResultListener {
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    }

    /** Called once when something the screen waited for is over (e.g. the screen is left). */
    fun interface SimpleCallback {
        fun onFinished()
    }

    /**
     * Sets up the progress dialog shown while a request runs: [show] it and [dismissProgressDialog] later, or let
     * [transformer] show it while an observable runs.
     */
    inner class ProgressDialogBuilder {
        private var messageRes = R.string.loading
        private var message: String? = null
        private var cancelable = true

        fun setMessage(messageRes: Int): ProgressDialogBuilder {
            this.messageRes = messageRes
            return this
        }

        fun setMessage(message: String): ProgressDialogBuilder {
            this.message = message
            return this
        }

        fun setCancelable(cancelable: Boolean): ProgressDialogBuilder {
            this.cancelable = cancelable
            return this
        }

        /** Shows the dialog (replacing one shown before) and returns it. */
        fun show(): ProgressDialogFragment {
            dismissProgressDialog()
            val dialog = ProgressDialogFragment()
            val text = message
            if (text != null) dialog.setMessage(text) else dialog.setMessageRes(messageRes)
            dialog.isCancelable = cancelable
            dialog.showForActivity(this@FlipboardActivity, PROGRESS_DIALOG_TAG)
            progressDialog = dialog
            return dialog
        }

        /** Shows the dialog on subscription and dismisses it when the observable ends or is disposed. */
        fun <T> transformer(): ObservableTransformer<T, T> = ObservableTransformer { upstream ->
            upstream.doOnSubscribe { show() }.doFinally { runOnUiThread { dismissProgressDialog() } }
        }

        /** [transformer] for Java callers. */
        fun <T> build(): ObservableTransformer<T, T> = transformer()
    }

    @JvmField
    val flipboardManager: FlipboardManager = FlipboardManager.instance

    /** The sheet layout the content sits in once [setUsesBottomSheet] was called before [setContentView]. */
    lateinit var bottomSheet: BottomSheetLayout

    /** Opened as a sheet over the previous screen: slides in from the bottom and out to the bottom. */
    var isBottomSheetMode = false

    /** The toast this screen shows its messages in. */
    val toastHelper: StatusToast by lazy { StatusToast(this) }

    /** The screen's toolbar: the one [setToolbar] set, else one made on first use. */
    val toolbar: FLToolbar
        get() = toolbarView ?: FLToolbar(this).also { toolbarView = it }

    /** The activity itself, for callers that hold it under a wider type. */
    val hostActivity: FlipboardActivity
        get() = this

    /** The view that holds the screen's content. */
    val contentRoot: ViewGroup
        get() = findViewById(android.R.id.content)

    /** The screen's own view: the content inside [bottomSheet] when the screen uses one, else [contentRoot]. */
    val rootView: View
        get() = (if (usesBottomSheet && ::bottomSheet.isInitialized) bottomSheet.contentView else null) ?: contentRoot

    /** Opened from outside the program (a link, a notification, a widget) rather than by another screen of it. */
    val isLaunchedExternally: Boolean
        get() = !launchedByFlipboard

    /**
     * Checked before the screen sets itself up: true when it was opened from outside the program (a link, a widget, a
     * notification) before the user finished the first launch. The screen is then replaced by the launch flow (this
     * starts it and finishes the screen).
     */
    protected val shouldAbortLaunch: Boolean
        get() {
            val launchedExternally = intent?.getBooleanExtra(LAUNCHED_BY_FLIPBOARD, false) != true
            if (!launchedExternally || !flipboardManager.isFirstLaunch) {
                return false
            }
            startActivity(LaunchActivity.intentFor(this, "external"))
            finish()
            return true
        }

    /** Whether the manifest names a parent screen the up button goes to. */
    val hasUpNavigation: Boolean
        get() = NavUtils.getParentActivityName(this) != null

    /** Whether the screen may be captured (screenshots, recent-apps thumbnail). */
    var screenshotEnabled = true
        set(enabled) {
            field = enabled
            if (enabled) {
                window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            } else {
                window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        }

    /** Whether another screen of the program opened this one. */
    @JvmField
    var launchedByFlipboard = false

    /** True between onResume and onPause. */
    @JvmField
    var resumed = false

    /** When the screen was last resumed (System.currentTimeMillis), 0 while it is not in front. */
    @JvmField
    var resumeTime = 0L

    /** Milliseconds the screen was in front before its last pause (the time since [resumeTime] not counted). */
    @JvmField
    var activeTime = 0L

    private var created = false
    private var inputAllowed = true
    private var usesBottomSheet = false
    private var toolbarView: FLToolbar? = null
    private var flipView: FlipView? = null
    private var progressDialog: ProgressDialogFragment? = null
    private var nextPermissionRequestCode = 0
    private val permissionResults = SparseArray<PublishSubject<Boolean>>()
    private val lifecycleSubject: BehaviorSubject<LifeCycleEvent> = BehaviorSubject.create()
    private val backPressedListeners = ArrayList<OnBackPressedListener>()
    private val resultListeners = SparseArray<ActivityResultListener>()

    /** The name the usage events give this screen. */
    open fun getScreenName(): String? = null

    protected open fun createViewModel(): FlipboardViewModel? = null

    /** The screen's view model (the one [createViewModel] makes, unless a subclass keeps its own). */
    protected open fun getViewModel(): FlipboardViewModel? = createViewModel()

    inline fun <reified T : ViewModel> provideViewModel(): T = ViewModelProviders.of(this).get(T::class.java)

    /** What a bug report from this screen attaches: the groups, items and section shown. */
    open fun getGroupsForReport(): List<flipboard.gui.section.Group?>? = null

    open fun getItemsForReport(): List<flipboard.model.FeedItem?>? = null

    open fun getSectionForReport(): flipboard.service.Section? = null

    /** Called when the bottom sheet this screen showed was dismissed. */
    open fun onSheetDismissed() {
    }

    /** Wraps the content set next by [setContentView] in [bottomSheet]; call before setContentView. */
    fun setUsesBottomSheet(usesBottomSheet: Boolean) {
        this.usesBottomSheet = usesBottomSheet
    }

    fun setToolbar(toolbar: FLToolbar) {
        toolbarView = toolbar
    }

    /** The flip view the screen shows (it gets the page keys), or null. */
    fun getFlipView(): FlipView? = flipView

    fun setFlipView(flipView: FlipView?) {
        this.flipView = flipView
    }

    fun getSelf(): FlipboardActivity = this

    fun statusToast(): StatusToast = toastHelper

    fun newProgressDialogBuilder(): ProgressDialogBuilder = ProgressDialogBuilder()

    fun dismissProgressDialog() {
        progressDialog?.dismissAllowingStateLoss()
        progressDialog = null
    }

    /** Shows the message in the screen's toast. */
    fun showMessage(message: String) {
        StatusToast.showMessage(this, message)
    }

    /** The program's main screen (home), opened from this one. */
    fun createHomeIntent(navFrom: String): Intent = LaunchActivity.createIntent(this, navFrom)

    /** Replaces this screen (and the ones above the target) with the intent's, cross-fading. */
    fun relaunchWithTransition(intent: Intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
        finish()
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    /**
     * Opens the bug tracker's issue form over a screenshot of this screen ([showReportIssue]). Without a tracker (the
     * developer setting jira_baseurl unset) opens an e-mail to the user's bug-report addresses describing this screen:
     * its name and the section, items and groups shown (the arguments, or what the screen reports when they are null).
     */
    fun reportBug(section: flipboard.service.Section?, items: List<flipboard.model.FeedItem?>?, groups: List<flipboard.gui.section.Group?>?) {
        if (runCatching { flipboard.service.JiraClient.getService() }.isSuccess) {
            showReportIssue()
            return
        }
        val reportSection = section ?: getSectionForReport()
        val reportItems = items ?: getItemsForReport()
        val reportGroups = groups ?: getGroupsForReport()
        val body = StringBuilder()
        body.append("Screen: ").append(getScreenName() ?: javaClass.simpleName).append('\n')
        if (reportSection != null) {
            body.append("Section: ").append(reportSection.getRemoteId()).append(" (").append(reportSection.getTitle()).append(")\n")
        }
        reportItems?.filterNotNull()?.forEach { body.append("Item: ").append(it.idString).append('\n') }
        if (reportGroups != null) {
            body.append("Groups shown: ").append(reportGroups.size).append('\n')
        }
        getAmlUrlOverride()?.let { body.append("URL: ").append(it).append('\n') }
        val intent = Intent(Intent.ACTION_SEND)
                .setType("message/rfc822")
                .putExtra(Intent.EXTRA_EMAIL, flipboardManager.currentUser.getEmailAddresses()?.toTypedArray() ?: arrayOf())
                .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.internal_report_bug))
                .putExtra(Intent.EXTRA_TEXT, body.toString())
        startActivity(Intent.createChooser(intent, getString(R.string.internal_report_bug)))
    }

    /** The issue form with this screen's screenshot; send files the issue and shows its key (or the error). */
    private fun showReportIssue() {
        val root = window.decorView
        val bitmap = android.graphics.Bitmap.createBitmap(root.width, root.height, android.graphics.Bitmap.Config.ARGB_8888)
        root.draw(android.graphics.Canvas(bitmap))
        val screenshot = java.io.File(java.io.File(cacheDir, "telescope").apply { mkdirs() }, "screenshot.png")
        screenshot.outputStream().use { bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        val form = layoutInflater.inflate(R.layout.report_issue, null) as flipboard.gui.ReportIssueView
        form.restoreIssue(android.net.Uri.parse(screenshot.path), false, null)
        val dialog = FLAlertDialog.Builder(this)
                .setTitle(R.string.internal_report_bug)
                .setView(form)
                .setPositiveButton(R.string.send_button, null)
                .setNegativeButton(R.string.cancel_button, null)
                .show()
        // the form stays open while buildIssue() asks for a missing field
        dialog.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).setOnClickListener {
            val issue = form.buildIssue() ?: return@setOnClickListener
            dialog.dismiss()
            flipboard.service.JiraClient.reportIssue(issue, screenshot)
                    .observeOnMainThread()
                    .subscribe({ result -> if (result.success) toastHelper.show(result.key) else toastHelper.showFailure("${result.key}: ${result.errorMessage}") },
                            { error -> toastHelper.showFailure(error.message) })
        }
    }

    /** Shows a progress dialog the caller made, while the screen is still there. */
    fun showProgressDialog(dialog: Dialog) {
        if (!isFinishing) {
            dialog.show()
        }
    }

    /** Dismisses the dialog unless the screen (and with it the dialog's window) is already gone. */
    fun dismissDialogSafely(dialog: DialogInterface?) {
        if (dialog == null || !created) return
        try {
            dialog.dismiss()
        } catch (e: IllegalArgumentException) {
            // the dialog's window was already detached
        }
    }

    /** After finishing: a screen that was the task's only one goes back to the program's start screen. */
    fun onBackFallback() {
        if (isTaskRoot) {
            startActivity(LaunchActivity.intentFor(this, "back_fallback"))
        }
    }

    /** Shows the dialog the builder describes while the screen is still there. */
    fun showDialogFromBuilder(builder: FLAlertDialog.Builder) {
        if (!isFinishing) {
            builder.show()
        }
    }

    /** A dialog with the title and message, and an OK button. */
    fun buildAlertDialog(titleRes: Int, messageRes: Int): ListDialogFragment {
        val dialog = ListDialogFragment()
        dialog.setTitleRes(titleRes)
        dialog.setMessageRes(messageRes)
        dialog.setPositiveText(R.string.ok_button)
        return dialog
    }

    /** Emits whether the permission is granted, asking the user first when it is not yet. */
    fun requestPermission(permission: String): Observable<Boolean> {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return Observable.just(true)
        }
        val requestCode = PERMISSION_REQUEST_BASE + nextPermissionRequestCode++ % 256
        val result = PublishSubject.create<Boolean>()
        permissionResults.put(requestCode, result)
        return result.doOnSubscribe { ActivityCompat.requestPermissions(this, arrayOf(permission), requestCode) }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val result = permissionResults.get(requestCode) ?: return
        permissionResults.remove(requestCode)
        result.onNext(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
        result.onComplete()
    }

    /** The web address a bug report names for this screen (the article a detail screen shows), null for none. */
    protected open fun getAmlUrlOverride(): String? = null

    /** Lets tablets turn the screen freely and keeps phones in portrait; called from onCreate. */
    protected open fun applyOrientation() {
        requestedOrientation = if (app.util.DisplayUtils.isTablet(this)) {
            android.content.pm.ActivityInfo.SCREEN_ORIENTATION_USER
        } else {
            android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /** Hides the status bar while the screen is in landscape, shows it in portrait. */
    open fun applyFullscreen() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    override fun setContentView(layoutResID: Int) {
        if (usesBottomSheet) {
            setContentView(layoutInflater.inflate(layoutResID, null))
        } else {
            super.setContentView(layoutResID)
        }
    }

    override fun setContentView(view: View) {
        if (usesBottomSheet) {
            bottomSheet = BottomSheetLayout(this)
            bottomSheet.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            super.setContentView(bottomSheet)
        } else {
            super.setContentView(view)
        }
    }

    override fun finish() {
        super.finish()
        if (isBottomSheetMode) {
            overridePendingTransition(R.anim.stay, R.anim.slide_out_to_bottom)
        }
    }

    /** The toolbar's back button. */
    open fun handleBackPress() {
        onBackPressed()
    }

    /** Reloads what the screen shows. */
    open fun refreshPresenter() {
    }

    fun lifecycleObservable(): Observable<LifeCycleEvent> = lifecycleSubject.hide()

    /** True from onCreate until onDestroy. */
    fun isCreated(): Boolean = created

    fun getColorCompat(colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

    fun setInputAllowed(allowed: Boolean) {
        inputAllowed = allowed
    }

    fun addBackPressedListener(listener: OnBackPressedListener) {
        backPressedListeners.add(listener)
    }

    fun removeBackPressedListener(listener: OnBackPressedListener) {
        backPressedListeners.remove(listener)
    }

    fun startActivityWithCallback(intent: Intent, requestCode: Int, listener: ActivityResultListener) {
        resultListeners.put(requestCode, listener)
        startActivityForResult(intent, requestCode)
    }

    /** [startActivityWithCallback] with launch options (e.g. a scale-up animation). */
    fun startActivityWithCallbackAndBundle(intent: Intent, requestCode: Int, listener: ActivityResultListener, options: Bundle?) {
        resultListeners.put(requestCode, listener)
        startActivityForResult(intent, requestCode, options)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        created = true
        synchronized(createdActivities) {
            createdActivities.add(java.lang.ref.WeakReference(this))
        }
        launchedByFlipboard = intent?.getBooleanExtra(LAUNCHED_BY_FLIPBOARD, false) ?: false
        applyOrientation()
        lifecycleSubject.onNext(LifeCycleEvent.CREATE)
    }

    override fun onStart() {
        super.onStart()
        if (app.util.ActivityCounter.activityStarted(this)) {
            // the core may have been made with no screen started (networking paused): the app is in front now
            flipboardManager.networkManager.resumeNetworking()
        }
        lifecycleSubject.onNext(LifeCycleEvent.START)
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        resumeTime = System.currentTimeMillis()
        flipboardManager.resetActivity(this)
        lifecycleSubject.onNext(LifeCycleEvent.RESUME)
    }

    override fun onPause() {
        resumed = false
        if (resumeTime > 0) {
            activeTime += System.currentTimeMillis() - resumeTime
            resumeTime = 0
        }
        lifecycleSubject.onNext(LifeCycleEvent.PAUSE)
        if (flipboardManager.activity === this) {
            flipboardManager.resetActivity(null)
        }
        super.onPause()
    }

    override fun onStop() {
        lifecycleSubject.onNext(LifeCycleEvent.STOP)
        app.util.ActivityCounter.activityStopped(this)
        super.onStop()
    }

    override fun onDestroy() {
        created = false
        synchronized(createdActivities) {
            createdActivities.removeAll { it.get().let { activity -> activity == null || activity === this } }
        }
        dismissProgressDialog()
        lifecycleSubject.onNext(LifeCycleEvent.DESTROY)
        super.onDestroy()
    }

    override fun onBackPressed() {
        for (listener in backPressedListeners.reversed()) {
            if (listener.onBackPressed()) {
                return
            }
        }
        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val listener = resultListeners.get(requestCode)
        if (listener != null) {
            resultListeners.remove(requestCode)
            listener.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        flipboardManager.onTouchEvent(ev)
        return inputAllowed && super.dispatchTouchEvent(ev)
    }

    override fun startActivity(intent: Intent) {
        if (!intent.hasExtra(LAUNCHED_BY_FLIPBOARD)) {
            intent.putExtra(LAUNCHED_BY_FLIPBOARD, true)
        }
        super.startActivity(intent)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        if (!intent.hasExtra(LAUNCHED_BY_FLIPBOARD)) {
            intent.putExtra(LAUNCHED_BY_FLIPBOARD, true)
        }
        super.startActivityForResult(intent, requestCode)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        if (!intent.hasExtra(LAUNCHED_BY_FLIPBOARD)) {
            intent.putExtra(LAUNCHED_BY_FLIPBOARD, true)
        }
        super.startActivityForResult(intent, requestCode, options)
    }

    companion object {
        const val WIDGET_TYPE_EXTRA = "widget_type"
        const val WIDGET_TAP_TYPE_EXTRA = "widget_tap_type"
        private const val LAUNCHED_BY_FLIPBOARD = "launched_by_flipboard_activity"
        private const val PROGRESS_DIALOG_TAG = "progress"
        private const val PERMISSION_REQUEST_BASE = 0x7100

        private val createdActivities = ArrayList<java.lang.ref.WeakReference<FlipboardActivity>>()

        /** The screens of the program between onCreate and onDestroy, oldest first. */
        @JvmStatic
        fun createdActivities(): List<FlipboardActivity> = synchronized(createdActivities) {
            createdActivities.mapNotNull { it.get() }
        }

        /** The log of the screens. */
        val ACTIVITIES_LOG: Logger
            get() = ActivityLogs.ACTIVITIES_LOG
    }
}
