package core.lifecycle.android.event

/** Lifecycle events of an Android component (activity, fragment, view host), as published to its observers. */
enum class LifecycleEvent {
    CREATE,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY
}
