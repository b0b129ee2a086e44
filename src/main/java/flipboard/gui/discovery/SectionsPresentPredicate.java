package flipboard.gui.discovery;

import e.b.d.h_2;

import flipboard.model.ConfigContentGuide;

class SectionsPresentPredicate implements h_2<ConfigContentGuide> {
    final DiscoveryView discoveryView;

    SectionsPresentPredicate(DiscoveryView discoveryView) {
        this.discoveryView = discoveryView;
    }

    @Override
    public boolean test(ConfigContentGuide contentGuide) {
        return contentGuide != null && contentGuide.sections != null;
    }
}
