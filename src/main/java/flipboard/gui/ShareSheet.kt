package flipboard.gui

/** The sheet for flipping (sharing) an item into a magazine with a comment: [FlipCommentary]. */
typealias ShareSheet = FlipCommentary
