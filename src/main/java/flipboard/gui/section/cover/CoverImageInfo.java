package flipboard.gui.section.cover;

import flipboard.model.Image;

import java.util.Arrays;

public class CoverImageInfo {
    public String key;
    public Image image;

    public CoverImageInfo(String key, Image image) {
        this.key = key;
        this.image = image;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if ((other == null) || (CoverImageInfo.class != other.getClass())) {
            return false;
        }
        CoverImageInfo imageInfo = (CoverImageInfo) other;
        return (key.equals(imageInfo.key) && image.equals(imageInfo.image));
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{key, image});
    }
}
