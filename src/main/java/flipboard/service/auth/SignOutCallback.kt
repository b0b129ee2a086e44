package flipboard.service.auth

internal class SignOutCallback(private val onComplete: (() -> Unit)?) : c.d.b.a.h.c<Void> {
    override fun a(task: c.d.b.a.h.h<Void>) {
        onComplete?.invoke()
    }
}
