package flipboard.util

import com.flipboard.bottomsheet.commons.b_2.a_2
import flipboard.service.FlipboardManager

internal object BottomSheetItemComparator : Comparator<a_2> {
    override fun compare(left: a_2, right: a_2): Int {
        val item1TimesUsed =
            FlipboardManager.instance.prefs.getInt(
                SocialActions.getTimesUsedKey(
                    left
                ), 0
            )
                .toLong()
        val item2TimesUsed =
            FlipboardManager.instance.prefs.getInt(
                SocialActions.getTimesUsedKey(
                    right
                ), 0
            )
                .toLong()
        return if (item1TimesUsed > 0 || item2TimesUsed > 0) {
            if (item1TimesUsed > item2TimesUsed) -1 else 1
        } else left.label.compareTo(right.label)
    }
}
