package flipboard.model;

import java.util.List;

/**
 * The spotlight carousel at the top of the explore tab: the sections (with bricks) it cycles through.
 */
public class CarouselCard extends ContentDrawerListItemBase {
    public List<ConfigSection> sections;

    @Override
    public int getItemType() {
        return 14;
    }
}
