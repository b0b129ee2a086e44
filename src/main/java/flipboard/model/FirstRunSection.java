/*
 * JSON bean for one section entry, with its title, feed identifiers, image names and whether it
 * starts preselected.
 */
package flipboard.model;

import json.store.JsonBean;

public class FirstRunSection extends JsonBean {
    public String title;
    public String feedType;
    public String remoteid;
    public String imageURL;
    public String selectedImageName;
    public String maskImageName;

    public boolean preselected;
}
