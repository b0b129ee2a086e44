/*
 * JSON bean listing a user's connected and read-later services, experiments, name and numeric user
 * id, with a nested revision string for user state.
 */
package flipboard.model;

import json.store.JsonBean;

import java.util.List;
import java.util.Map;

public class UserServices extends JsonBean {

    public List<UserService> myServices;
    public List<UserService> myReadLaterServices;
    public Map<String, Object> experiments;
    public String name;
    public long userid;
    public StateRevisions stateRevisions;

    public static class StateRevisions extends JsonBean {
        public String user;
    }
}
