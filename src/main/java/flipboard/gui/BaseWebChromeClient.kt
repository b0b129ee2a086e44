package flipboard.gui

/** The app's web chrome client (links that open a new window load in the app), as a base for progress-showing clients. */
typealias BaseWebChromeClient = FlipboardWebChromeClient
