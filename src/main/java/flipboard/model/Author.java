/*
 * Plain data holder for an author's user id, image, display name and username.
 */
package flipboard.model;

import json.store.JsonBean;

public class Author extends JsonBean {
    public String userid;
    public Image authorImage;
    public String authorDisplayName;
    public String authorUsername;
}
