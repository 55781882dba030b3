/*
 * An image reference to one cell of a sheet image. The constructor keeps the root of the given
 * reference plus a column and a row index narrowed to bytes. resolve asks the provider for the
 * root image, loads it with a warning if it is not yet loaded, and lets the provider's slicer cut
 * out the cell. createKey turns that region into an ImageKey, and equals and hashCode compare the
 * cell indices, root and provider on top of the superclass state.
 */
package unnamed;

import annotations.NonNull;

import app.image.BaseImage;
import app.image.CropRegion;
import image.ImageConstants;
import app.image.ImageKey;
import image.Point3Like;

import java.util.Objects;

public class DerivedSheet extends ImageRef {
    @NonNull
    private final CacheConfig provider;
    @NonNull
    private final ImageRef base;
    /**
     * Stored as bytes: the constructor casts the int arguments, so values above 127 wrap, e.g. 130
     * becomes -126.
     */
    private byte columnIndex;
    private byte rowIndex;
    private static final String[] messages;

    static {
        // Decodes the packed messages: chunk lengths are stored inline, each char is XOR-ed with a key and a position mask.
        String[] decoded = new String[2];
        int stringIndex = 0;
        String input = "";
        int length = input.length();
        char delim = 74;
        int startPos = -1;

        while (true) {
            if (input.isEmpty()) { java.util.Arrays.fill(decoded, stringIndex, decoded.length, ""); break; }
            startPos++;
            char[] chars = input.substring(startPos, startPos + delim).toCharArray();
            int index = 0;
            do {
                int multiplier;
                switch (index % 7) {
                    case 0:
                        multiplier = 76;
                        break;
                    case 1:
                        multiplier = 89;
                        break;
                    case 2:
                        multiplier = 14;
                        break;
                    case 3:
                        multiplier = 73;
                        break;
                    case 4:
                        multiplier = 15;
                        break;
                    case 5:
                        multiplier = 81;
                        break;
                    default:
                        multiplier = 92;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (125 ^ multiplier));
                index++;
            } while (index < chars.length);
            decoded[stringIndex++] = new String(chars).intern();
            if ((startPos += delim) >= length) {
                break;
            }
            delim = input.charAt(startPos);
        }
        messages = decoded;
    }

    DerivedSheet(@NonNull CacheConfig provider, @NonNull ImageRef base, int columnIndex, int rowIndex) {
        super(base.getSource(), base.getVariant());
        // A null provider throws NullPointerException here; a null base already fails on
        // base.getSource() in the super call.
        this.provider = Objects.requireNonNull(provider);
        // Keeps the root of the given reference, so cells derived from different references that
        // share a root store the same base.
        this.base = base.getRoot();
        this.columnIndex = (byte) columnIndex;
        this.rowIndex = (byte) rowIndex;
    }

    @Override
    public boolean isResolved() {
        return true;
    }

    @Override
    public CropRegion resolve() {
        BaseImage p = provider.getImage(base);
        // An unloaded image is logged with messages[0] and then loaded in this call, so resolve
        // can block on loading.
        if (!p.isLoaded()) {
            Log.logger.warn(messages[0]);
            p.load();

        }
        // The slicer receives the byte indices, which are widened back to int values and keep any
        // wrap from the constructor.
        return provider.getSlicer().slice(p, columnIndex, rowIndex);
    }

    @Override
    public int hashCode() {
        // Hashes the fields that equals compares, so objects equal by equals also get equal hash
        // codes.
        return Objects.hash(super.hashCode(), base, columnIndex, rowIndex, provider);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            // If the object is compared with itself then return true
            return true;
        } else if (other instanceof DerivedSheet) {
            DerivedSheet that = (DerivedSheet) other;

            // Source and variant are checked by the superclass before the cell position, root and
            // provider.
            if (!super.equals(that)) return false;

            return this.columnIndex == that.columnIndex
                    && this.rowIndex == that.rowIndex
                    && CollectionUtil.equal(this.base, that.base)
                    && CollectionUtil.equal(this.provider, that.provider);
        }
        return false;
    }

    @Override
    public boolean isPrimary() {
        return true;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public ImageKey createKey(Point3Like reference) {
        // Resolves on each call, so building a key may trigger loading of the root image.
        CropRegion key = resolve();
        if (key == null) {
            // A null region gives a missing-image key with messages[1] as its text instead of a
            // real key.
            return ImageKey.missing(ImageConstants.EMPTY, messages[1]);
        }
        return ImageKey.of(base.getSource(), reference, key);
    }
}
