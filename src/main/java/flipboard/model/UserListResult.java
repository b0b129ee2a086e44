package flipboard.model;

import java.util.List;

/**
 * A page of users (followers, suggested follows ...), as section links to their profiles, and the key of the next
 * page (null on the last one).
 */
public class UserListResult extends FlapObjectResult {
    public List<FeedSectionLink> items;
    public String pageKey;
}
