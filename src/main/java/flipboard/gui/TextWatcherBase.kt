package flipboard.gui

/** Same as [SimpleTextWatcher]: a text watcher that only acts after the text changed. */
abstract class TextWatcherBase : SimpleTextWatcher()
