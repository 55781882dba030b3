/*
 * Exposes text read through a FileOpener that ImageFactory supplies for the same resource, and
 * forwards storage type, size, cache size, identity and preparation to that opener. The
 * constructor registers this object as an observer of the opener, and onChanged answers each
 * change from the opener with this object's readiness. loadImage takes the opener's InputSource
 * and reads it line by line into one string.
 */
package app.image;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.logging.log4j.util.Strings;

import annotations.NonNull;
import unnamed.Log;

/**
 * Text read from a resource through a separate loader, whose state this object follows.
 */
public class DelegatingText extends TextProperty implements ImageObserver<InputSource> {
    @NonNull
    private final FileOpener value;

    /** Delegates actual image loading to a separate FileOpener instance */
    protected DelegatingText(Resources source, ImageFactory loader) {
        super(loader);
        // A temporary counting observer is attached in the same call that fetches the opener. It
        // is removed only after this object has registered itself, so the opener has at least one
        // observer at every step of the handoff.
        ImageObserver<Integer> observer = ImageObserver.forCount(new Integer(1));
        value = ImageFactory.instance.forResource(source).addObserver(observer);
        Objects.requireNonNull(value, constants[2] + source.toString());
        value.addObserver((ImageObserver) this);
        value.removeObserver(observer);
    }

    @Override
    public StorageType getStorageType() {
        return value.getStorageType();
    }

    @Override
    protected String loadImage() throws IOException {
        return readText(value.getImage());
    }
    
    @Override
    String readText(InputSource source) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(source.openStream()))) {
            return reader.lines().collect(Collectors.joining(Strings.LINE_SEPARATOR));
        } catch (IOException ex) {
            Log.logger.error(Log.stackTraceOf(ex));
            return null;
        }
    }

    @Override
    protected <G> boolean isSameAs(TextureResult<G> other) {
        // Two instances count as the same when their openers do, even if they are different
        // objects.
        return other instanceof DelegatingText && value.isSameAs(((DelegatingText) other).value);
    }

    /**
     * Returns the memory size reported by the underlying loader
     */
    @Override
    public long getSizeInBytes(boolean deep) {
        return value.getSizeInBytes(deep);
    }

    /**
     * Returns the cache size of the underlying loader
     */
    @Override
    public long getCacheSize() {
        return value.getCacheSize();
    }

    @Override
    public String toString() {
        // The null branch only guards the text representation.
        return constants[1] + super.toString() + constants[0] + (value == null ? constants[3] : value.toString());
    }

    @Override
    public boolean prepare(boolean async) {
        return value.prepare(async);
    }

    /**
     * @return  {@code true} if this object is ready for use
     */
    @Override
    public boolean onChanged(TextureResult<? extends InputSource> property) {
        return isReady();
    }

    @Override
    public int textLength() {
        // Reports 0 while nothing has been loaded, instead of throwing.
        return getValue() == null ? 0 : getValue().length();
    }

    @Override
    public Resources getLocation() {
        // The location is rebuilt from the opener's locator each time it is called, not stored.
        return Resources.fromLocator(value.getLocation().getLocator());
    }

    private static final String[] constants = static_initialize();

    /** Reads length-prefixed segments from two encoded blocks, each block with its own key. */
    private static String[] static_initialize() {
        final String[] constants = new String[4];
        int k = 0;
        String cipher = "";
        int l = cipher.length();
        int len = 6;
        int r = 6;
        int p = -1;
        boolean result = false;
        while (true) {
            if (cipher.isEmpty()) { java.util.Arrays.fill(constants, k, constants.length, ""); return constants; }
            // Each segment's length after the first is read from the character that follows it,
            // and the second block restarts with its own length and key.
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
            len = '%';
            r = 76;
            p = -1;
        }
    }

    private static String decode(String part, int r) {
        char[] path = part.toCharArray();
        int i = 0;
        do {
            path[i] = (char) (path[i] ^ (r ^ (switch (i % 7) {
                case 0 -> 70;
                case 1 -> 95;
                case 2 -> 125;
                case 3 -> 80;
                case 4 -> 122;
                case 5 -> 32;
                default -> 120;
            })));
            i++;
        } while (i < path.length);
        return (new String(path)).intern();
    }
}
