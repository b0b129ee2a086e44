/*
 * Orders share-target activities so the most used come first. It reads each one's use count from
 * preferences under the key from SocialActions.getTimesUsedKey, with 0 when the key is absent.
 */
package flipboard.util

import com.flipboard.bottomsheet.commons.IntentPickerSheetView.ActivityInfo
import flipboard.service.FlipboardManager

internal object BottomSheetItemComparator : Comparator<ActivityInfo> {
    override fun compare(left: ActivityInfo, right: ActivityInfo): Int {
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
        // Equal counts and pairs that were never used both fall back to comparing labels. For
        // example, counts 5 and 2 give -1, so the left item sorts first.
        return if (item1TimesUsed > 0 || item2TimesUsed > 0) {
            if (item1TimesUsed > item2TimesUsed) -1 else if (item1TimesUsed < item2TimesUsed) 1 else left.label.compareTo(right.label)
        } else left.label.compareTo(right.label)
    }
}
