/*
 * Two consecutive int constants, 2131689472 and 2131689473, copied into each class that reads
 * them.
 */
package app.resourceids;

public final class StringIds {
    
    public static final int hs__csat_rating_value = 2131689472;
    
    public static final int hs__notification_content_title = 2131689473;
}
