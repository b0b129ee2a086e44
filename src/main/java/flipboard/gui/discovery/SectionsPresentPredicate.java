/*
 * Stream filter that passes a parsed content guide only when both the guide and its sections list
 * are non-null. As a result, the subscriber never receives a guide without sections.
 */
package flipboard.gui.discovery;

import io.reactivex.functions.Predicate;

import flipboard.model.ConfigContentGuide;

class SectionsPresentPredicate implements Predicate<ConfigContentGuide> {
    final DiscoveryView discoveryView;

    SectionsPresentPredicate(DiscoveryView discoveryView) {
        this.discoveryView = discoveryView;
    }

    @Override
    public boolean test(ConfigContentGuide contentGuide) {
        return contentGuide != null && contentGuide.sections != null;
    }
}
