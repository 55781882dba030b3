package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * Makes entries from their files: each kind of entry the program makes is registered here with its
 * type id and a constructor, and the factory reads the id that {@link Entry#write} (binary) or the
 * first text line (text) starts with, makes an entry of that kind and lets it read the rest.
 */
public final class EntryFactory {

    private static final Map<Integer, Function<Options, ? extends Entry>> KINDS = new ConcurrentHashMap<>();

    static {
        register(ShapeGroup.TYPE_CODE, o -> new ShapeGroup());
        register(ExtrudedPolygon.TYPE_ID, o -> new ExtrudedPolygon(null, o));
        register(Segment.TYPE_ID, o -> new Segment(null, o));
        register(Match.TYPE_ID, o -> new Match(null, o));
        register(SegmentLayer.TYPE_ID, o -> new SegmentLayer(null, o));
        register(DoubleReading.TYPE_ID, o -> new DoubleReading(null, o));
        register(IntReading.TYPE_ID, o -> new IntReading(null, o));
        register(SolidPrimitive.typeId, o -> new SolidPrimitive(null, o));
        register(ArcSegment.TYPE_ID, o -> new ArcSegment(null, o));
        register(Sphere2.TYPE_ID, o -> new Sphere2(null, o));
        register(SegmentSet.TYPE_ID, o -> new SegmentSet(null, o));
        register(RadialHandle.TYPE_ID, o -> new RadialHandle(null, o));
        register(GroupEntry.TYPE_ID, o -> new GroupEntry(null, o));
        register(QuadPanel.TYPE_ID, o -> new QuadPanel(null, o));
        register(DirectionalHandle.TYPE_ID, o -> new DirectionalHandle(null, o));
        register(RingShape.TYPE_ID, o -> new RingShape(null, o));
        register(ImportedPointCloud.typeCode, o -> new ImportedPointCloud());
        register(SelectionSource.TYPE_ID, o -> new SelectionSource(null, o));
        register(ImagePlane.TYPE_CODE, o -> new ImagePlane(AppContext3.getInstance(), o));
    }

    private EntryFactory() {
    }

    /** Registers the kind of entry written with the given type id. */
    private static void register(int typeId, @NonNull Function<Options, ? extends Entry> maker) {
        KINDS.put(typeId, maker);
    }

    /** A new, empty entry of the kind, in the given options; null when the kind is unknown. */
    @Nullable
    public static Entry newEntry(int typeId, @Nullable Options context) {
        Function<Options, ? extends Entry> maker = KINDS.get(typeId);
        if (maker == null) {
            Log.logger.warn(Entry.describe(typeId));
            return null;
        }
        Entry entry = maker.apply(context);
        if (entry.context == null) entry.context = context;
        return entry;
    }

    /**
     * Reads an entry written by {@link Entry#write}.
     *
     * @param in         the stream, at the entry's type id
     * @param context    the options the entry belongs to
     * @param parentPath path of the file read, that the entry's relative paths are resolved against
     * @param version    version of the format
     * @param parent     the entry the one read hangs under, or null
     * @return the entry, or null when it could not be read
     */
    @Nullable
    public static Entry read(@NonNull DataInputStream in, @Nullable Options context, String parentPath,
                             String version, @Nullable Entry parent) {
        try {
            Entry entry = newEntry(in.readInt(), context);
            if (entry == null) return null;
            entry.readHeader(in);
            if (!entry.readData(in, parentPath, version)) return null;
            entry.setParentEntry(parent);
            entry.setLoaded(true);
            return entry;
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return null;
        }
    }

    /**
     * Reads an entry of a tree file: as {@link #read}, and records where the entry's data starts
     * and how long it is.
     *
     * @param file the tree file, or null
     */
    @Nullable
    public static Entry create(@NonNull BufferedInput in, @Nullable Options context, String parentPath,
                               String version, @Nullable java.nio.file.Path file) {
        long start = in.getPosition();
        Entry entry = read(in, context, parentPath, version, null);
        if (entry != null) {
            entry.setDataOffset(start);
            entry.setLength(in.getPosition() - start);
        }
        return entry;
    }

    /**
     * Reads an entry of a pack file from the stream the options name: the header string first when
     * the options say the stream has one, then the entry as {@link #read} reads it.
     */
    @Nullable
    public static Entry create(@NonNull EntryOptions options) {
        BufferedInput in = options.source().stream();
        try {
            if (options.headed()) in.readUTF();
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return null;
        }
        return read(in, options.context(), options.parentPath(), options.version(), options.parent());
    }

    /**
     * Makes an entry from its text lines: the first line ends with the entry's type id, the others
     * are the entry's own lines ({@link Entry#toLines}).
     */
    @Nullable
    public static Entry create(@Nullable List<String> lines, @Nullable Options context) {
        if (lines == null || lines.isEmpty()) return null;
        int code = trailingNumber(lines.get(0));
        if (code < 0) return null;
        Entry entry = newEntry(code, context);
        if (entry == null) return null;
        entry.parse(lines.subList(1, lines.size()), context != null ? context.getFormatTable() : null);
        return entry;
    }

    public static Entry fromLines(@Nullable List<String> lines, @Nullable Options context) {
        return create(lines, context);
    }

    /** The number the text ends with, or -1. */
    private static int trailingNumber(String line) {
        if (line == null) return -1;
        String s = line.trim();
        int i = s.length();
        while (i > 0 && Character.isDigit(s.charAt(i - 1))) i--;
        if (i == s.length()) return -1;
        try {
            return Integer.parseInt(s.substring(i));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
