package flipboard.gui.section

/**
 * The content guide sheet of a section under the name its header and list callbacks use
 * ([SectionItemsConsumer], [HeaderDescriptionConsumer], [FollowerCountUpdater] ...).
 */
typealias SectionAdHelper = ContentGuideSource
