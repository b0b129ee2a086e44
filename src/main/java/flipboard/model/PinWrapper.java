/*
 * Carries a single string value, pin, in a JsonBean subclass.
 */
package flipboard.model;

import json.store.JsonBean;

public class PinWrapper extends JsonBean {
    /**
     * Stays null until assigned; nothing here checks its value.
     */
    public String pin;
}
