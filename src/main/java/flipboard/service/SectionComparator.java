package flipboard.service;

import java.util.Comparator;

/** Orders the user's sections: cover stories first, then by their stored position. */
class SectionComparator implements Comparator<Section> {
    final UserSession owner;

    SectionComparator(UserSession owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Section a, Section b) {
        if (a == owner.coverStories) {
            return b == owner.coverStories ? 0 : -1;
        }
        if (b == owner.coverStories) {
            return 1;
        }
        return Integer.compare(a.getPosition(), b.getPosition());
    }
}
