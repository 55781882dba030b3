package unnamed;

import annotations.Nullable;

import app.image.CropRegion;
import app.image.ImageKey;
import image.Point3Like;

import java.nio.file.Path;
import java.util.Objects;

/**
 * A reference to an image of a scan's image cache: the cache it comes from (its folder) and the
 * image asked of it. A plain reference stands for the whole image; a derived one (a sheet cell,
 * {@link DerivedSheet}) for a region of its root's image.
 */
public class ImageRef {

    private final Path source;
    private final ImageRequest variant;

    public ImageRef(Path source, ImageRequest variant) {
        this.source = source;
        this.variant = variant;
    }

    public Path getSource() {
        return source;
    }

    public ImageRequest getVariant() {
        return variant;
    }

    /** The reference this one is derived from: itself for a plain reference. */
    public ImageRef getRoot() {
        return this;
    }

    /** Whether the reference stands for a region it can resolve; a plain reference stands for its whole image. */
    public boolean isResolved() {
        return false;
    }

    /** The region of the image the reference stands for; null for the whole image. */
    @Nullable
    public CropRegion resolve() {
        return null;
    }

    public boolean isPrimary() {
        return true;
    }

    public boolean isEditable() {
        return true;
    }

    public boolean isVisible() {
        return true;
    }

    /** The key of the image for the tile it is asked for. */
    public ImageKey createKey(Point3Like reference) {
        return ImageKey.of(source, reference, resolve());
    }

    @Override
    public int hashCode() {
        return Objects.hash(source, variant);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ImageRef)) {
            return false;
        }
        ImageRef that = (ImageRef) other;
        return Objects.equals(source, that.source) && Objects.equals(variant, that.variant);
    }
}
