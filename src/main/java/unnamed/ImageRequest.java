package unnamed;

import java.util.Objects;

/**
 * An immutable description of which image of a panorama or scan is asked for: its kind (base,
 * edit, preview, thumbnail, tile, mask...), the channel (colour, grey, depth), the patch size it
 * is taken at, the quality scale, and the user's pin / edit flags. The "with" methods return
 * changed copies; equal requests ask for the same image.
 */
public final class ImageRequest {

    private enum Kind {
        DEFAULT, ALTERNATE, BT8, BASE, EDIT, FIRST, SECOND, THIRD, SIZE, TILE, PREVIEW, THUMBNAIL,
        MASK_PRIMARY, MASK_SECONDARY, MASK_TERTIARY, MASK_QUATERNARY, FILE_NAME
    }

    public static final ImageRequest DEFAULT_REQUEST = new ImageRequest(Kind.DEFAULT);
    public static final ImageRequest ALTERNATE_REQUEST = new ImageRequest(Kind.ALTERNATE);
    public static final ImageRequest BT8_REQUEST = new ImageRequest(Kind.BT8);
    public static final ImageRequest BASE = new ImageRequest(Kind.BASE);
    public static final ImageRequest EDIT = new ImageRequest(Kind.EDIT);
    public static final ImageRequest FIRST = new ImageRequest(Kind.FIRST);
    public static final ImageRequest SECOND = new ImageRequest(Kind.SECOND);
    public static final ImageRequest THIRD = new ImageRequest(Kind.THIRD);
    public static final ImageRequest SIZE = new ImageRequest(Kind.SIZE);
    public static final ImageRequest TILE = new ImageRequest(Kind.TILE);
    public static final ImageRequest PREVIEW = new ImageRequest(Kind.PREVIEW);
    public static final ImageRequest THUMBNAIL = new ImageRequest(Kind.THUMBNAIL);
    public static final ImageRequest MASK_PRIMARY = new ImageRequest(Kind.MASK_PRIMARY);
    public static final ImageRequest MASK_SECONDARY = new ImageRequest(Kind.MASK_SECONDARY);
    public static final ImageRequest MASK_TERTIARY = new ImageRequest(Kind.MASK_TERTIARY);
    public static final ImageRequest MASK_QUATERNARY = new ImageRequest(Kind.MASK_QUATERNARY);
    public static final ImageRequest FILE_NAME = new ImageRequest(Kind.FILE_NAME);

    private final Kind kind;
    private final ColorMode colorMode;
    private final PatchOrigin origin;
    private final double quality;
    private final boolean pinned;
    private final boolean editing;
    private final boolean flag;

    private ImageRequest(Kind kind) {
        this(kind, ColorMode.COLOR, PatchOrigin.ORIG, 1.0, false, kind == Kind.EDIT, false);
    }

    private ImageRequest(Kind kind, ColorMode colorMode, PatchOrigin origin, double quality,
            boolean pinned, boolean editing, boolean flag) {
        this.kind = kind;
        this.colorMode = colorMode;
        this.origin = origin;
        this.quality = quality;
        this.pinned = pinned;
        this.editing = editing;
        this.flag = flag;
    }

    public ColorMode getColorMode() {
        return colorMode;
    }

    public PatchOrigin getOrigin() {
        return origin;
    }

    public double getQuality() {
        return quality;
    }

    public boolean isPinned() {
        return pinned;
    }

    public boolean isEditing() {
        return editing;
    }

    public boolean isFlagged() {
        return flag;
    }

    /** The tile the image is asked for; requests ask for whole images, so the origin. */
    public image.Point3Like getPoint() {
        return image.Point3Like.ORIGIN;
    }

    /** True when the picture itself is shown (any channel but the depth map). */
    public boolean isFaceVisible() {
        return colorMode != ColorMode.DEPTH;
    }

    /** A copy with the given pinned state. */
    public ImageRequest copy(boolean pinned) {
        return new ImageRequest(kind, colorMode, origin, quality, pinned, editing, flag);
    }

    public ImageRequest togglePin() {
        return copy(!pinned);
    }

    public ImageRequest withEditing(boolean editing) {
        return new ImageRequest(kind, colorMode, origin, quality, pinned, editing, flag);
    }

    public ImageRequest withFlag(boolean flag) {
        return new ImageRequest(kind, colorMode, origin, quality, pinned, editing, flag);
    }

    public ImageRequest withColor(ColorMode colorMode) {
        return new ImageRequest(kind, colorMode, origin, quality, pinned, editing, flag);
    }

    public ImageRequest withOrigin(PatchOrigin origin) {
        return new ImageRequest(kind, colorMode, origin, quality, pinned, editing, flag);
    }

    /** A copy taken at the given scale (1 = full quality). */
    public ImageRequest forQuality(double quality) {
        return new ImageRequest(kind, colorMode, origin, quality, pinned, editing, flag);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageRequest)) {
            return false;
        }
        ImageRequest r = (ImageRequest) o;
        return kind == r.kind && colorMode == r.colorMode && origin == r.origin
                && Double.compare(quality, r.quality) == 0 && pinned == r.pinned
                && editing == r.editing && flag == r.flag;
    }

    @Override
    public int hashCode() {
        return Objects.hash(kind, colorMode, origin, quality, pinned, editing, flag);
    }

    @Override
    public String toString() {
        return kind + "/" + colorMode + "/" + origin + "/" + quality + "/" + pinned + "/" + editing
                + "/" + flag;
    }
}
