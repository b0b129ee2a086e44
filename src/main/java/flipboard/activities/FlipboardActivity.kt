package flipboard.activities

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.util.SparseArray
import android.view.MotionEvent
import android.view.WindowManager
import flipboard.service.FlipboardManager
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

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

    val flipboardManager: FlipboardManager
        get() = FlipboardManager.instance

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
    var launchedByFlipboard = false
        private set

    /** When the screen was last resumed (elapsed milliseconds since boot), 0 before that. */
    var resumeTime = 0L
        private set

    private var created = false
    private var inputAllowed = true
    private val lifecycleSubject: BehaviorSubject<LifeCycleEvent> = BehaviorSubject.create()
    private val backPressedListeners = ArrayList<OnBackPressedListener>()
    private val resultListeners = SparseArray<ActivityResultListener>()

    /** The name the usage events give this screen. */
    open fun getScreenName(): String? = null

    open fun createViewModel(): FlipboardViewModel? = null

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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        created = true
        launchedByFlipboard = intent?.getBooleanExtra(LAUNCHED_BY_FLIPBOARD, false) ?: false
        lifecycleSubject.onNext(LifeCycleEvent.CREATE)
    }

    override fun onStart() {
        super.onStart()
        lifecycleSubject.onNext(LifeCycleEvent.START)
    }

    override fun onResume() {
        super.onResume()
        resumeTime = android.os.SystemClock.elapsedRealtime()
        lifecycleSubject.onNext(LifeCycleEvent.RESUME)
    }

    override fun onPause() {
        lifecycleSubject.onNext(LifeCycleEvent.PAUSE)
        super.onPause()
    }

    override fun onStop() {
        lifecycleSubject.onNext(LifeCycleEvent.STOP)
        super.onStop()
    }

    override fun onDestroy() {
        created = false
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

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean = inputAllowed && super.dispatchTouchEvent(ev)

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

    companion object {
        const val WIDGET_TYPE_EXTRA = "widget_type"
        const val WIDGET_TAP_TYPE_EXTRA = "widget_tap_type"
        private const val LAUNCHED_BY_FLIPBOARD = "launched_by_flipboard_activity"
    }
}
