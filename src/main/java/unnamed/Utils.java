package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/** Null-safe tests on texts, collections and values. */
public final class Utils {

    private Utils() {
    }

    /** Whether the text is null or empty. */
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /** Whether the collection is null or has no element. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** Whether the text is null or empty. */
    public static boolean isNullOrEmpty(String text) {
        return isEmpty(text);
    }

    /** Whether the value is null or its text is empty (blank, when trim is set). */
    public static boolean isNullOrEmpty(Object value, boolean trim) {
        if (value == null) {
            return true;
        }
        String text = value.toString();
        if (text == null) {
            return true;
        }
        return (trim ? text.trim() : text).isEmpty();
    }

    /** The texts of the values that are neither null nor empty, in order. */
    public static List<String> nonEmpty(Object... values) {
        List<String> result = new ArrayList<>();
        if (values != null) {
            for (Object value : values) {
                if (value != null) {
                    String text = value.toString();
                    if (text != null && !text.isEmpty()) {
                        result.add(text);
                    }
                }
            }
        }
        return result;
    }

    /** Whether both values are equal (both null counts as equal). */
    public static boolean isEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
