package flipboard.widget

/** The home screen widget's sizes, the actions that page through its items and the one that shows new items. */
object HomeWidget {
    enum class Size { Small, Medium, Large }

    enum class Action { ACTION_NEXT_ITEM, ACTION_PREVIOUS_ITEM, ACTION_SHOW_ITEMS }
}
