// Stand-in for Google Play Services Ads / DFP (play-services-ads 17.x, not served): no ad server here, so the request keeps its targeting for the log.
package com.google.android.gms.ads.doubleclick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Copies the custom targeting, category exclusions and publisher-provided id into unmodifiable
 * collections, which are used only by toString. No ad server ever receives them.
 */
public final class PublisherAdRequest {
    private final Map<String, List<String>> customTargeting;
    private final List<String> categoryExclusions;
    private final String publisherProvidedId;

    private PublisherAdRequest(Builder builder) {
        customTargeting = Collections.unmodifiableMap(new LinkedHashMap<>(builder.customTargeting));
        categoryExclusions = Collections.unmodifiableList(new ArrayList<>(builder.categoryExclusions));
        publisherProvidedId = builder.publisherProvidedId;
    }

    @Override
    public String toString() {
        return "PublisherAdRequest{targeting=" + customTargeting + ", excluded=" + categoryExclusions
                + ", ppid=" + publisherProvidedId + "}";
    }

    public static final class Builder {
        private final Map<String, List<String>> customTargeting = new LinkedHashMap<>();
        private final List<String> categoryExclusions = new ArrayList<>();
        private String publisherProvidedId;

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.put(key, Collections.singletonList(value));
            return this;
        }

        public Builder addCustomTargeting(String key, List<String> values) {
            customTargeting.put(key, new ArrayList<>(values));
            return this;
        }

        public Builder addCategoryExclusion(String category) {
            categoryExclusions.add(category);
            return this;
        }

        public Builder setPublisherProvidedId(String publisherProvidedId) {
            this.publisherProvidedId = publisherProvidedId;
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(this);
        }
    }
}
