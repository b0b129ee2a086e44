/*
 * Holds three lists of FirstRunSection entries for first-launch configuration.
 */
package flipboard.model;

import json.store.JsonBean;

import java.util.List;

public class ConfigFirstLaunch extends JsonBean {
    public List<FirstRunSection> TopicPickerDefaultSections;
    public List<FirstRunSection> SectionsToChooseFrom;
    public List<FirstRunSection> DefaultSections;
}
