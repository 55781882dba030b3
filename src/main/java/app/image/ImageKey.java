package app.image;

import annotations.Nullable;

import java.awt.image.BufferedImage;
import java.util.Objects;

import image.Point3Like;

/**
 * What an image resource is made from: its source (a cache folder or file), the tile it is asked
 * for, and the region of the source's image it shows (none: the whole image); or, for an image that
 * could not be had, the placeholder shown instead and why.
 */
public final class ImageKey {

    @Nullable
    private final Object source;
    private final Point3Like reference;
    @Nullable
    private final CropRegion region;
    @Nullable
    private final BufferedImage placeholder;
    private final String reason;

    private ImageKey(Object source, Point3Like reference, CropRegion region, BufferedImage placeholder, String reason) {
        this.source = source;
        this.reference = reference == null ? Point3Like.ORIGIN : reference;
        this.region = region;
        this.placeholder = placeholder;
        this.reason = reason == null ? "" : reason;
    }

    public static ImageKey of(Object source, Point3Like reference, @Nullable CropRegion region) {
        return new ImageKey(source, reference, region, null, "");
    }

    /** The key of a missing image: the placeholder is shown, for the reason given. */
    public static ImageKey missing(BufferedImage placeholder, String reason) {
        return new ImageKey(null, Point3Like.ORIGIN, null, placeholder, reason);
    }

    public boolean isMissing() {
        return placeholder != null;
    }

    @Nullable
    public Object getSource() {
        return source;
    }

    public Point3Like getReference() {
        return reference;
    }

    @Nullable
    public CropRegion getRegion() {
        return region;
    }

    @Nullable
    public BufferedImage getPlaceholder() {
        return placeholder;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public int hashCode() {
        return Objects.hash(source, reference, region, placeholder);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ImageKey that && Objects.equals(source, that.source)
                && reference.equals(that.reference) && Objects.equals(region, that.region)
                && placeholder == that.placeholder;
    }
}
