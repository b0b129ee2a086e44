package flipboard.gui

/** The text views of the app ([FLTextView], [FLStaticTextView] ...) as seen by code that only sets their text. */
typealias FLTextIntf = TextDisplay
