/*
 * JSON bean for a mention, holding an id and an int array given at construction, with type
 * defaulting to "user".
 */
package flipboard.model;

import json.store.JsonBean;

public class MentionLink extends JsonBean {
    public String type = "user";
    public String id;
    public int[] textLoc;

    public MentionLink(String id, int[] textLoc){
        this.id = id;
        this.textLoc = textLoc;
    }
}
