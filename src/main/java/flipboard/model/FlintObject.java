/*
 * JSON response carrying a success flag, code, time and a list of ads.
 */
package flipboard.model;

import json.store.JsonBean;

import java.util.List;

public class FlintObject extends JsonBean {

    public boolean success;
    public int code;
    public long time;
    public List<Ad> ads;

}
