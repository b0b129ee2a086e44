package flipboard.model;

import json.store.JsonBean;

import java.util.List;

/**
 * Model to receive list of communities from the backend.
 */
public class CommunityListResult extends JsonBean {
    public List<Magazine> communities;
}
