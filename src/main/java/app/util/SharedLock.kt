package app.util

/** Shared lock for common synchronization work. */
object SharedLock {
  val lock = Object()
}
