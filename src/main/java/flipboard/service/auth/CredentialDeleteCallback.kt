package flipboard.service.auth

internal class CredentialDeleteCallback(
        private val onComplete: (Boolean) -> Unit
) : c.d.b.a.h.c<Void> {
    override fun a(task: c.d.b.a.h.h<Void>) {
        onComplete(task.e())
    }
}
