package flipboard.model.flapresponse;

import java.util.Map;

/**
 * The number of unread notifications, in all ({@link #unreadCount}) and per notifications section ({@link #counts}).
 */
public class UnreadNotificationsResponse extends FlipboardBaseResponse {
    public int unreadCount;
    public Map<String, Integer> counts;

    /**
     * The unread count of the given notifications section; the total when the answer is not split by section.
     */
    public int getUnreadCount(String sectionId) {
        if (counts == null) {
            return unreadCount;
        }
        Integer count = counts.get(sectionId);
        return count != null ? count : 0;
    }
}
