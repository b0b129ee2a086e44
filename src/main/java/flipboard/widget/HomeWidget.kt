package flipboard.widget

/** The home screen widget's sizes and the actions that page through its items. */
object HomeWidget {
    enum class Size { Small, Medium, Large }

    enum class Action { ACTION_NEXT_ITEM, ACTION_PREVIOUS_ITEM }
}
