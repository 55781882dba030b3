/*
 * Holds fixed text taken from a resource's content when the object is built, so nothing is ever
 * loaded: prepare reports false, loadImage throws, and setDirty only logs a warning and leaves the
 * dirty flag alone. Equality compares the held string by reference, and the size is the byte
 * length of the text in the platform's default charset.
 */
package app.image;

import java.io.IOException;
import java.util.Objects;

import annotations.NonNull;
import unnamed.Log;

class ConstantText extends TextProperty {
    @NonNull final Resources source;

    public ConstantText(Resources source, ImageOptions options) {
        super(options);
        this.source = Objects.requireNonNull(source, constants[5]);
        // The value is set once, here, through the superclass setter; the cast needs the resource
        // content to be a String, or construction fails with a ClassCastException.
        super.setValue((String) this.source.content);
    }

    @Override
    public synchronized void setDirty(boolean newValue) {
        // The superclass setter is never called, so the dirty flag never changes; a request to
        // mark this object dirty is only logged.
        if (newValue) {
            Log.logger.warn(constants[2]);
        }
    }

    @Override
    public StorageType getStorageType() {
        return StorageType.RAM;
    }

    @Override
    protected <G> boolean isSameAs(TextureResult<G> other) {
        // Uses == on the strings, so two instances holding equal but distinct String objects do
        // not count as the same.
        return other instanceof ConstantText && getValue() == ((ConstantText) other).getValue();
    }

    @Override
    public long getSizeInBytes(boolean deep) {
        // Counts encoded bytes, not characters: "héllo" is 5 characters but 6 bytes when the
        // default charset is UTF-8.
        return getValue() != null ? getValue().getBytes().length : 0;
    }

    @Override
    public String toString() {
        return constants[1] + super.toString() + (getValue() != null ? constants[3] + getValue() : constants[0]);
    }

    @Override
    public int textLength() {
        // Unlike the size and toString methods, this does no null check and throws
        // NullPointerException if no value is held.
        return getValue().length();
    }

    @Override
    void onDispose() {}

    @Override
    public boolean prepare(boolean async) {
        // Nothing to prepare, because the value was already set in the constructor.
        return false;
    }

    @Override
    public Resources getLocation() {
        return source;
    }

    @Override
    protected String loadImage() throws IOException {
        throw new UnsupportedOperationException(constants[4]);
    }

    private static final String[] constants = static_initialize();

    /** Reads length-prefixed segments from two encoded blocks, each block with its own key. */
    private static String[] static_initialize() {
        final String[] constants = new String[6];
        int k = 0;
        String cipher = "";
        int l = cipher.length();
        int len = 14;
        int r = 101;
        int p = -1;
        boolean result = false;
        while (true) {
            // The first segment's length and key come from the variables above; each later length
            // is read from the character that follows the previous segment, and the second block
            // restarts with its own length and key.
            if (cipher.isEmpty()) { java.util.Arrays.fill(constants, k, constants.length, ""); return constants; }
            constants[k++] = decode(cipher.substring(++p, p + len), r);
            if ((p += len) < l) {
                len = cipher.charAt(p);
                continue;
            }
            if (result) {
                return constants;
            }
            result = true;
            cipher = "";
            l = cipher.length();
            len = '+';
            r = 6;
            p = -1;
        }
    }

    private static String decode(String part, int r) {
        char[] path = part.toCharArray();
        int i = 0;
        do {
            path[i] = (char) (path[i] ^ (r ^ (switch (i % 7) {
                case 0 -> 8;
                case 1 -> 65;
                case 2 -> 27;
                case 3 -> 42;
                case 4 -> 4;
                case 5 -> 124;
                default -> 47;
            })));
            i++;
        } while (i < path.length);
        return (new String(path)).intern();
    }
}
