package unnamed;

import app.image.ImageSize;

/** The limits of the images a scan takes. */
public final class EntryModel {
    private EntryModel() {
    }

    /** The width from which an image is a large (UHD) picture: wider than the largest panorama a scan renders. */
    public static int getLimit() {
        ImageSize[] sizes = ImageSize.values();
        return sizes[sizes.length - 1].getWidth() + 1;
    }
}
