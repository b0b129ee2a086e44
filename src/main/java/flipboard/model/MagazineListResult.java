/*
 * JSON bean wrapping a list of Magazine objects, with an explicit no-argument constructor.
 */
package flipboard.model;

import json.store.JsonBean;

import java.util.List;

public class MagazineListResult extends JsonBean {
    public List<Magazine> magazines;

    public MagazineListResult() {

    }
}
