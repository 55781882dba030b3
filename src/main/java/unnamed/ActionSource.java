package unnamed;

import annotations.Nullable;

/**
 * A node that answers calls by name: {@code invoke(name, args)} returns the value the node gives for
 * that name (a title, an attribute, a formatted value...). Callers and nodes name this one member in
 * several ways; each name falls through to the next, so the one a node overrides answers. A node that
 * overrides none answers null.
 */
public interface ActionSource {

    @Nullable
    default Object getProperty(String name, String... args) {
        return resolve(name, args);
    }

    @Nullable
    default Object resolve(String name, String... args) {
        return lookupValue(name, args);
    }

    @Nullable
    default Object lookupValue(String name, String... args) {
        return invoke(name, args);
    }

    @Nullable
    default Object invoke(String name, String... args) {
        return invokeMethod(name, args);
    }

    @Nullable
    default Object invokeMethod(String name, String... args) {
        return formatValue(name, args);
    }

    @Nullable
    default Object formatValue(String name, String... args) {
        return getValue(name, args);
    }

    @Nullable
    default Object getValue(String name, String... args) {
        return null;
    }

    /** A call given as its arguments: the first names the call, the others are its arguments. */
    @Nullable
    default Object invokeNested(String... call) {
        return invoke(call[0], java.util.Arrays.copyOfRange(call, 1, call.length));
    }
}
