/*
 * Maps each SuggestionType ordinal to a switch case number: 1 for SUGGESTED_FOLLOWERS, 2 for
 * SUGGESTED_FOLLOWERS_FROM_EMAIL, and 0 for every other constant. Each entry is guarded against
 * NoSuchFieldError.
 */
package flipboard.gui.section;

import flipboard.service.FlapClient;

class FollowerListTypeSwitchMap {
    static final int[] suggestionTypeOrdinals = new int[FlapClient.SuggestionType.values().length];

    static {
        try {
            suggestionTypeOrdinals[FlapClient.SuggestionType.SUGGESTED_FOLLOWERS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            suggestionTypeOrdinals[FlapClient.SuggestionType.SUGGESTED_FOLLOWERS_FROM_EMAIL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
