/*
 * Base for text-valued results: create picks ConstantText for constant resources and
 * DelegatingText for all others. readText is a shared helper that reads an InputSource into one
 * string with the platform line separator.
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

public abstract class TextProperty extends TextureResult<String> {
    protected TextProperty(ImageFactory options) {
        super(String.class, options);
    }

    static TextProperty create(ImageOptions options, @NonNull Resources source) {
        // A null source is rejected before either branch is chosen.
        Objects.requireNonNull(source, nullMessage);
        @NonNull final TextProperty text;
        if (source.isConstant()) {
            text = new ConstantText(source, options);
            // Only the constant branch gets a resource observer here, because DelegatingText
            // registers itself with its own opener.
            text.addObserver(ImageObserver.forResources(source));
        } else {
            text = new DelegatingText(source, options);
        }
        return text;
    }

    public abstract int textLength();

    /**
     * Uses the default charset; an IOException is logged and null is returned, so callers must
     * handle a null result.
     */
    String readText(InputSource source) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(source.openStream()))) {
            return reader.lines().collect(Collectors.joining(Strings.LINE_SEPARATOR));
        } catch (IOException ex) {
            Log.logger.error(Log.stackTraceOf(ex));
            return null;
        }
    }

    @Override
    public abstract Resources getLocation();

    private static final String nullMessage = static_initialize();

    private static String static_initialize() {
        char[] path = "".toCharArray();
        int i = 0;
        // the first character is decoded even when the text is shorter than two characters
        do {
            if (i >= path.length) break;
            // Each character is XORed with 118 combined with a seven-entry cycle chosen by its
            // position.
            path[i] = (char) (path[i] ^ (118 ^ (switch (i % 7) {
                case 0 -> 46;
                case 1 -> 74;
                case 2 -> 105;
                case 3 -> 76;
                case 4 -> 123;
                case 5 -> 45;
                default -> 66;
            })));
            i++;
        } while (i < path.length);
        return (new String(path)).intern();
    }
}
