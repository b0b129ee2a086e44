package flipboard.model;

/**
 * Copies the properties of one brick onto another, for the bricks that merge a row of bricks.
 */
final class BrickCopier {
    private BrickCopier() {
    }

    static void copy(ConfigBrick from, ConfigBrick to) {
        if (from == null) {
            return;
        }
        to.largeURL = from.largeURL;
        to.mediumURL = from.mediumURL;
        to.smallURL = from.smallURL;
        to.imageURL = from.imageURL;
        to.width = from.width;
        to.height = from.height;
        to.showTitle = from.showTitle;
        to.showAuthor = from.showAuthor;
        to.showAddButton = from.showAddButton;
        to.perRow = from.perRow;
        to.section = from.section;
    }
}
