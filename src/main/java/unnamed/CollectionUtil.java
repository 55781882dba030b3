package unnamed;

import java.awt.Color;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.IllegalFormatException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.swing.Icon;

import org.apache.commons.io.FileUtils;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.w3c.dom.NodeList;

/**
 * Small helpers used all over the program: emptiness and equality tests, enum parsing, number
 * formatting in the current locale, joining, and data streams over files, buffers and arrays.
 */
public class CollectionUtil {

    /** An action that does nothing. */
    public static final Runnable NOOP = () -> {
    };

    /** Number formats by fraction digits, for the current locale; cleared when the locale changes. */
    private static final Map<String, NumberFormat> formats = new ConcurrentHashMap<>();

    // ---- emptiness ----

    /** True for null, an empty text, collection, map, array, path or node list. */
    public static boolean isEmpty(Object o) {
        if (o == null) {
            return true;
        }
        if (o instanceof CharSequence) {
            return ((CharSequence) o).length() == 0;
        }
        if (o instanceof Collection) {
            return ((Collection<?>) o).isEmpty();
        }
        if (o instanceof Map) {
            return ((Map<?, ?>) o).isEmpty();
        }
        if (o.getClass().isArray()) {
            return Array.getLength(o) == 0;
        }
        if (o instanceof Path) {
            return o.toString().isEmpty();
        }
        if (o instanceof NodeList) {
            return ((NodeList) o).getLength() == 0;
        }
        return false;
    }

    /** True for null or a text of blanks only. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isNullOrEmpty(Object o) {
        return isEmpty(o);
    }

    public static boolean isEmptyArray(Object[] a) {
        return a == null || a.length == 0;
    }

    public static boolean isEmptyCollection(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmptyText(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean hasElements(Collection<?> c) {
        return !isEmptyCollection(c);
    }

    public static boolean isNull(Object o) {
        return o == null;
    }

    /** True for no file, or one without a name. */
    public static boolean isEmptyFile(File f) {
        return f == null || f.getPath().isEmpty();
    }

    /** True for no range, or one of no bytes. */
    public static boolean isEmptyRange(TagStats range) {
        return range == null || range.getCount() <= 0;
    }

    public static boolean isEmptyPath(Path p) {
        return p == null || p.toString().isEmpty();
    }

    public static boolean isUnset(Path p) {
        return isEmptyPath(p);
    }

    /** True for no path, or one that does not exist. */
    public static boolean isMissing(Path p) {
        return isEmptyPath(p) || !Files.exists(p);
    }

    public static boolean isMissingPath(Path p) {
        return isMissing(p);
    }

    public static boolean isMissingFile(File f) {
        return isEmptyFile(f) || !f.exists();
    }

    public static boolean isPresent(Path p) {
        return !isMissing(p);
    }

    /** True for no file kind, or one without an extension. */
    public static boolean isUndefined(PathResolver kind) {
        return kind == null || kind.getExtension().isEmpty();
    }

    /** True for no vector, or one with a component that is not a finite number. */
    public static boolean isInvalid(Tuple3d v) {
        return v == null || !Double.isFinite(v.x) || !Double.isFinite(v.y) || !Double.isFinite(v.z);
    }

    /** True for a tag of the node file format: tags are positive. */
    public static boolean isValidTag(int tag) {
        return tag > 0;
    }

    // ---- equality and choice ----

    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static boolean equalsSafe(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static boolean equalsNullSafe(Object a, Object b) {
        return Objects.equals(a, b);
    }

    /** True if both dates are the same instant, or both are null. */
    public static boolean equalDates(Date a, Date b) {
        return a == null ? b == null : b != null && a.getTime() == b.getTime();
    }

    /** True if the texts are equal, ignoring case when asked; null equals only null. */
    public static boolean matches(String a, String b, boolean ignoreCase) {
        if (a == null || b == null) {
            return a == b;
        }
        return ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
    }

    public static boolean approxEquals(double a, double b, double tolerance) {
        return Math.abs(a - b) <= tolerance;
    }

    public static <T> T defaultIfNull(T value, T defaultValue) {
        return value != null ? value : defaultValue;
    }

    public static <T> T orDefault(T value, T defaultValue) {
        return defaultIfNull(value, defaultValue);
    }

    public static <T, R> R mapOr(T value, Function<? super T, ? extends R> f, R defaultValue) {
        return value == null ? defaultValue : f.apply(value);
    }

    public static <T, R> R mapOrDefault(T value, Function<? super T, ? extends R> f, R defaultValue) {
        return mapOr(value, f, defaultValue);
    }

    /** The largest of the mapped values, or the default for no elements. */
    public static <T, R extends Comparable<? super R>> R maxOrDefault(Collection<? extends T> c,
            Function<? super T, ? extends R> f, R defaultValue) {
        R max = null;
        if (c != null) {
            for (T t : c) {
                R r = f.apply(t);
                if (r != null && (max == null || r.compareTo(max) > 0)) {
                    max = r;
                }
            }
        }
        return max == null ? defaultValue : max;
    }

    /** The object as the type, or null when it is not one. */
    public static <T> T as(Object o, Class<T> type) {
        return type.isInstance(o) ? type.cast(o) : null;
    }

    /** The object as the type; when it is not one, null, or an exception if strict. */
    public static <T> T cast(Object o, Class<T> type, boolean strict) {
        if (o == null || type.isInstance(o)) {
            return type.cast(o);
        }
        if (strict) {
            throw new ClassCastException(o.getClass().getName());
        }
        return null;
    }

    public static double clamp(double v, double min, double max) {
        return Math.max(min, Math.min(max, v));
    }

    public static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }

    public static double round(double v, int decimals) {
        double scale = Math.pow(10, decimals);
        return Math.round(v * scale) / scale;
    }

    /** The flags with the given flag bits set or cleared. */
    public static int withFlag(int flags, int flag, boolean set) {
        return set ? flags | flag : flags & ~flag;
    }

    // ---- enums ----

    /** The constant of the enum with that name (in any case), or the default. */
    public static <E extends Enum<E>> E findEnum(Class<E> type, String name, E defaultValue, boolean ignoreCase) {
        if (name != null) {
            String n = name.trim();
            for (E e : type.getEnumConstants()) {
                if (ignoreCase ? e.name().equalsIgnoreCase(n) : e.name().equals(n)) {
                    return e;
                }
            }
        }
        return defaultValue;
    }

    public static <E extends Enum<E>> E parseEnum(Class<E> type, String name, E defaultValue) {
        return findEnum(type, name, defaultValue, true);
    }

    public static <E extends Enum<E>> E parseEnum(Class<E> type, String name) {
        return findEnum(type, name, null, true);
    }

    public static <E extends Enum<E>> E enumValue(Class<E> type, String name, E defaultValue) {
        return findEnum(type, name, defaultValue, false);
    }

    public static <E extends Enum<E>> E toEnum(Class<E> type, String name, E defaultValue) {
        return findEnum(type, name, defaultValue, true);
    }

    // ---- collections ----

    @SafeVarargs
    public static <T> List<T> listOf(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    public static <T> List<T> asList(T[] items) {
        return items == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(items));
    }

    /** Removes the elements that fail the test. */
    public static <T> void filter(Collection<T> c, Predicate<? super T> keep) {
        if (c != null) {
            c.removeIf(keep.negate());
        }
    }

    public static <T> T first(Collection<T> c) {
        if (c == null) {
            return null;
        }
        Iterator<T> it = c.iterator();
        return it.hasNext() ? it.next() : null;
    }

    public static <T> T firstItem(Collection<T> c) {
        return first(c);
    }

    /** The elements of the first array that the second holds too. */
    public static <T> T[] intersect(T[] a, T[] b) {
        List<T> kept = new ArrayList<>();
        List<T> other = Arrays.asList(b);
        for (T t : a) {
            if (other.contains(t)) {
                kept.add(t);
            }
        }
        return kept.toArray(Arrays.copyOf(a, 0));
    }

    /**
     * A reader of the points of the list: it puts the coordinates of an element (a tuple or an
     * array of numbers) into the array given and answers whether it could; null for no elements.
     */
    public static BiPredicate<Object, double[]> pointReader(List<?> points) {
        if (isEmpty(points)) {
            return null;
        }
        return CollectionUtil::readPoint;
    }

    public static BiPredicate<Object, double[]> predicateOf(List<?> items) {
        return pointReader(items);
    }

    private static boolean readPoint(Object o, double[] out) {
        if (o instanceof Tuple3d) {
            Tuple3d t = (Tuple3d) o;
            out[0] = t.x;
            out[1] = t.y;
            out[2] = t.z;
            return true;
        }
        if (o instanceof Tuple3f) {
            Tuple3f t = (Tuple3f) o;
            out[0] = t.x;
            out[1] = t.y;
            out[2] = t.z;
            return true;
        }
        if (o instanceof double[] && ((double[]) o).length >= 3) {
            System.arraycopy(o, 0, out, 0, 3);
            return true;
        }
        if (o instanceof float[] && ((float[]) o).length >= 3) {
            float[] f = (float[]) o;
            out[0] = f[0];
            out[1] = f[1];
            out[2] = f[2];
            return true;
        }
        if (o instanceof ColorSample s) {
            out[0] = s.getX();
            out[1] = s.getY();
            out[2] = s.getZ();
            return true;
        }
        return false;
    }

    // ---- text ----

    /** The text trimmed, "" for null. */
    public static String normalize(String s) {
        return s == null ? "" : s.trim();
    }

    /** The text trimmed, with its control characters and runs of blanks made single spaces. */
    public static String clean(String s) {
        return s == null ? "" : s.replaceAll("[\\p{Cntrl}\\s]+", " ").trim();
    }

    public static String sanitize(String s) {
        return clean(s);
    }

    /** The elements of a collection, an array or a tuple, with the separator between them. */
    public static String join(Object items, String separator) {
        String sep = separator == null ? "" : separator;
        if (items == null) {
            return "";
        }
        if (items instanceof Tuple3d) {
            Tuple3d t = (Tuple3d) items;
            return t.x + sep + t.y + sep + t.z;
        }
        if (items instanceof Tuple3f) {
            Tuple3f t = (Tuple3f) items;
            return t.x + sep + t.y + sep + t.z;
        }
        List<String> parts = new ArrayList<>();
        if (items instanceof Iterable) {
            for (Object o : (Iterable<?>) items) {
                parts.add(String.valueOf(o));
            }
        } else if (items.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(items); i++) {
                parts.add(String.valueOf(Array.get(items, i)));
            }
        } else {
            return items.toString();
        }
        return String.join(sep, parts);
    }

    public static String join(String separator, Iterable<?> items) {
        return join((Object) items, separator);
    }

    /** The elements one after another, a space between them. */
    public static String join(Object items) {
        return join(items, " ");
    }

    /** The pattern with the arguments put in ({@link String#format} style); the pattern if they do not fit. */
    public static String format(String pattern, Object... args) {
        if (pattern == null) {
            return null;
        }
        try {
            return String.format(Messages.getLocale(), pattern, args);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }

    /** The pattern with the arguments put in ({@link MessageFormat} style). */
    public static String formatMessage(String pattern, Object... args) {
        if (pattern == null) {
            return null;
        }
        try {
            return new MessageFormat(pattern, Messages.getLocale()).format(args);
        } catch (IllegalArgumentException e) {
            return pattern;
        }
    }

    public static String formatWith(String pattern, Object... args) {
        return formatMessage(pattern, args);
    }

    private static NumberFormat numberFormat(int minDecimals, int maxDecimals) {
        return formats.computeIfAbsent(minDecimals + "/" + maxDecimals, k -> {
            NumberFormat f = NumberFormat.getNumberInstance(Messages.getLocale());
            f.setMinimumFractionDigits(minDecimals);
            f.setMaximumFractionDigits(maxDecimals);
            f.setGroupingUsed(false);
            return f;
        });
    }

    /** The number with at most maxDecimals and at least minDecimals decimals, in the current locale. */
    public static String formatNumber(double v, int maxDecimals, int minDecimals) {
        NumberFormat f = numberFormat(minDecimals, maxDecimals);
        synchronized (f) {
            return f.format(v);
        }
    }

    /** The number with up to three decimals. */
    public static String formatNumber(float v) {
        return formatNumber(v, 3, 0);
    }

    public static String formatFloat(double v) {
        return formatNumber(v, 3, 0);
    }

    /** The number with exactly the given decimals. */
    public static String format(double v, int decimals) {
        return formatNumber(v, decimals, decimals);
    }

    public static String formatDouble(double v, int decimals) {
        return format(v, decimals);
    }

    /** A length in metres, given in the unit with the decimals, followed by the unit's symbol. */
    public static String format(double metres, int decimals, LengthUnit unit) {
        return format(metres / unit.getScale(), decimals) + " " + unit.getSymbol();
    }

    /** A length in metres, given in the unit with up to three decimals and the unit's symbol. */
    public static String formatLength(double metres, LengthUnit unit) {
        return formatNumber(metres / unit.getScale(), 3, 0) + " " + unit.getSymbol();
    }

    /** A number of bytes, in the largest binary unit that keeps it at least one. */
    public static String formatBytes(long bytes) {
        return FileUtils.byteCountToDisplaySize(bytes);
    }

    public static String describe(long bytes) {
        return formatBytes(bytes);
    }

    /** The colour as #rrggbb. */
    public static String colorToString(Color c) {
        return c == null ? null : String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
    }

    /** The number in the text, NaN when it holds none. */
    public static double parseDouble(String s) {
        return IntParser.parseDouble(s);
    }

    /** The current local time as an ISO date and time. */
    public static String timestamp() {
        return LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
    }

    /** Forgets the number formats made for the previous locale. */
    public static void reset() {
        formats.clear();
    }

    public static Icon getIcon(String name) {
        return IconLoader.getIcon(name, 16);
    }

    // ---- files and streams ----

    /** The folder named by the tag in the given folder, made if missing and emptied if asked; null if it cannot be. */
    public static Path prepare(Path root, String tag, boolean clean) {
        Path dir = tag == null || tag.isEmpty() ? root : root.resolve(tag);
        try {
            if (clean && Files.isDirectory(dir)) {
                FileUtils.cleanDirectory(dir.toFile());
            }
            return Files.createDirectories(dir);
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return null;
        }
    }

    public static Path prepareSection(Path root, String tag, boolean clean) {
        return prepare(root, tag, clean);
    }

    /** Runs the program with the arguments, without waiting for it. */
    public static void execute(String command, String[] args) {
        List<String> cmd = new ArrayList<>();
        cmd.add(command);
        if (args != null) {
            cmd.addAll(Arrays.asList(args));
        }
        try {
            new ProcessBuilder(cmd).inheritIO().start();
        } catch (IOException | RuntimeException e) {
            Log.logger.error(Log.stackTrace(e));
        }
    }

    public static BufferedInput openInput(File file) throws IOException {
        return new BufferedInput(new FileInputStream(file));
    }

    public static DataInputStream toInput(InputStream in) {
        return in instanceof DataInputStream ? (DataInputStream) in : new BufferedInput(in);
    }

    public static DataInputStream toFileInput(FileInputStream in) {
        return new BufferedInput(in);
    }

    public static DataInputStream toArrayInput(byte[] data) {
        return new BufferedInput(new ByteArrayInputStream(data));
    }

    /** Reads the buffer from its position to its limit. */
    public static DataInputStream toInput(ByteBuffer buffer) {
        ByteBuffer b = buffer.slice();
        return new BufferedInput(new InputStream() {
            @Override
            public int read() {
                return b.hasRemaining() ? b.get() & 0xFF : -1;
            }

            @Override
            public int read(byte[] dst, int off, int len) {
                if (!b.hasRemaining()) {
                    return -1;
                }
                int n = Math.min(len, b.remaining());
                b.get(dst, off, n);
                return n;
            }

            @Override
            public int available() {
                return b.remaining();
            }
        });
    }

    public static DataOutputStream toOutput(OutputStream out) {
        return out instanceof DataOutputStream ? (DataOutputStream) out
                : new DataOutputStream(new BufferedOutputStream(out));
    }

    /** Writes at the file's current position. */
    public static DataOutputStream toOutput(RandomAccessFile file) {
        return new DataOutputStream(new BufferedOutputStream(new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                file.write(b);
            }

            @Override
            public void write(byte[] src, int off, int len) throws IOException {
                file.write(src, off, len);
            }
        }));
    }

    /** Writes into the buffer from its position on. */
    public static DataOutputStream toBufferOutput(ByteBuffer buffer) {
        return new DataOutputStream(new OutputStream() {
            @Override
            public void write(int b) {
                buffer.put((byte) b);
            }

            @Override
            public void write(byte[] src, int off, int len) {
                buffer.put(src, off, len);
            }
        });
    }

    /** Writes into the array from its start; writing past its end fails. */
    public static DataOutputStream toArrayOutput(byte[] data) {
        return toBufferOutput(ByteBuffer.wrap(data));
    }
}
