/*
 * Pairs a name with an Image as a value object; equals and hashCode both use the two fields, so
 * two instances with equal name and image compare equal and hash alike in hash-based collections.
 */
package flipboard.gui.section.cover;

import flipboard.model.Image;

import java.util.Arrays;

public class CoverImageInfo {
    public String name;
    public Image image;

    public CoverImageInfo(String name, Image image) {
        this.name = name;
        this.image = image;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Requires the exact same class, so an instance of a subclass never equals an instance of
        // this class.
        if ((other == null) || (CoverImageInfo.class != other.getClass())) {
            return false;
        }
        CoverImageInfo imageInfo = (CoverImageInfo) other;
        return (name.equals(imageInfo.name) && image.equals(imageInfo.image));
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{name, image});
    }
}
