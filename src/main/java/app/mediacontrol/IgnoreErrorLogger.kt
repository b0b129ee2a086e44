package app.mediacontrol

/** Default error logger that drops every error. */
object IgnoreErrorLogger: (Throwable, String?) -> Unit {
  override fun invoke(error: Throwable, message: String?) {
    ignoreError(error, message)
  }

  private fun ignoreError(error: Throwable, message: String?) {
  }
}
