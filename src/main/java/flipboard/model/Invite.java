/*
 * JSON bean for a magazine invitation: title, inviting author's image and name, target magazine
 * and token.
 */
package flipboard.model;

import json.store.JsonBean;

public class Invite extends JsonBean {
    public String title;
    public Image authorImage;
    public String authorDisplayName;
    public String magazineTarget;
    public String inviteToken;
}
