/*
 * User info response that may arrive flat or wrapped in a nested userInfo. get() resolves to
 * whichever object holds the data, and empty() checks that object's states. hasToc defaults to
 * true.
 */
package flipboard.model;

import json.store.JsonBean;

import java.util.List;
import java.util.Map;

public class UserInfo extends FlapObjectResult {
    public UserInfo userInfo;
    public String userid;
    public String name;
    public UserStatistics userState;
    public Map<String, Object> experiments;
    public List<UserService> myServices;
    public List<UserService> myReadLaterServices;
    public List<UserState.State> states;
    public LoginDetails loginDetails;
    public boolean privateProfile;

    public boolean hasToc = true;

    public List<Magazine> magazines;

    /** True when the response carries no "states". */
    public boolean empty() {
        // Reads states through get(), so a wrapped response is judged by its inner object; a null
        // list and an empty list both count as empty.
        return get().states == null || get().states.size() == 0;
    }

    /** Returns the nested "userInfo" when present, otherwise this object. */
    public UserInfo get() {
        // Unwraps only one level; the nested object's own userInfo is not followed.
        if (userInfo != null) {
            return userInfo;
        }
        return this;
    }

    public static class LoginDetails extends JsonBean {
        public int error;
        public String msg;
    }
}
