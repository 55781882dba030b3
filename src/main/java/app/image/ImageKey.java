package app.image;

import annotations.Nullable;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.Objects;

/**
 * What an image resource is made from: where its data is ({@link #resource}) and its entry in the
 * image cache ({@link #key}: the source, the key in it and the tile asked for), the pixel format it
 * is kept in and the region of the source's image it shows (none: the whole image); or, for an image
 * that could not be had, the placeholder shown instead and why.
 */
public final class ImageKey {

    /** Where the image's data is: a file, a packaged resource or an image held in memory. */
    @Nullable
    public final Resources resource;
    /** The pixel format the image is kept in. */
    public final Point3Like pixelFormat;
    /** The image's entry in the image cache; null for an image held in memory. */
    @Nullable
    public final Cache<?> key;
    @Nullable
    private final Object source;
    private final image.Point3Like reference;
    @Nullable
    private final CropRegion region;
    @Nullable
    private final BufferedImage placeholder;
    private final String reason;

    /** The key of the resource's image in the pixel format, showing the region (null: all) of the cache entry's image. */
    public ImageKey(Resources resource, Point3Like pixelFormat, @Nullable CropRegion region, @Nullable Cache<?> settings) {
        this(resource, pixelFormat, settings, settings == null ? null : settings.getLocation(),
                settings == null ? null : settings.getDescriptor(), region, null, "");
    }

    private ImageKey(Resources resource, Point3Like pixelFormat, Cache<?> key, Object source,
            image.Point3Like reference, CropRegion region, BufferedImage placeholder, String reason) {
        this.resource = resource;
        this.pixelFormat = pixelFormat == null ? Point3Like.ANY : pixelFormat;
        this.key = key;
        this.source = source;
        this.reference = reference == null ? image.Point3Like.ORIGIN : reference;
        this.region = region;
        this.placeholder = placeholder;
        this.reason = reason == null ? "" : reason;
    }

    /** The key of the tile of the image file (a path) or resource, showing the region (null: all). */
    public static ImageKey of(Object source, image.Point3Like reference, @Nullable CropRegion region) {
        Resources resource = source instanceof Path ? Resources.open(OpenMode.GENERIC, (Path) source)
                : source instanceof Resources ? (Resources) source : null;
        Cache<?> key = resource == null || resource.isConstant() ? null : Cache.of(resource, reference);
        return new ImageKey(resource, Point3Like.ANY, key, source, reference, region, null, "");
    }

    /** The key of an image held in memory. */
    public static ImageKey forImage(BufferedImage pixels) {
        return of(Resources.constant(pixels), image.Point3Like.ORIGIN, null);
    }

    /** The key of the image file read through the mode. */
    public static ImageKey forFile(OpenMode mode, Path path) {
        return of(Resources.open(mode, path), image.Point3Like.ORIGIN, null);
    }

    /** The key of a missing image: the placeholder is shown, for the reason given. */
    public static ImageKey missing(BufferedImage placeholder, String reason) {
        return new ImageKey(Resources.constant(placeholder), Point3Like.ANY, null, null, image.Point3Like.ORIGIN,
                null, placeholder, reason);
    }

    /** The same image, whole. */
    public ImageKey withoutRegion() {
        return region == null ? this : new ImageKey(resource, pixelFormat, key, source, reference, null, placeholder, reason);
    }

    public boolean isMissing() {
        return placeholder != null;
    }

    @Nullable
    public Object getSource() {
        return source;
    }

    /** Where the image's data is (named in the log when it cannot be read). */
    @Nullable
    public Object getLocation() {
        return resource;
    }

    /** The image's entry in the image cache. */
    @Nullable
    public Cache<?> getSettings() {
        return key;
    }

    public image.Point3Like getReference() {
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
        return Objects.hash(resource, pixelFormat, key, source, reference, region, placeholder);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ImageKey that && Objects.equals(resource, that.resource)
                && pixelFormat.equals(that.pixelFormat) && Objects.equals(key, that.key)
                && Objects.equals(source, that.source) && reference.equals(that.reference)
                && Objects.equals(region, that.region) && placeholder == that.placeholder;
    }

    @Override
    public String toString() {
        return String.valueOf(resource) + (region == null ? "" : " " + region);
    }
}
