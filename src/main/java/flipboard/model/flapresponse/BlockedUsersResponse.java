package flipboard.model.flapresponse;

import java.util.List;

import flipboard.model.FeedSectionLink;

/**
 * The users the current user blocks, as section links to their profiles.
 */
public class BlockedUsersResponse extends FlipboardBaseResponse {
    public List<FeedSectionLink> items;
}
