package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import app.spatial.Predicates;
import geometry.Matrix2;
import geometry.Point33;
import spatial.ClType;
import spatial.Mode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * A segmentation of point data: the data node it cuts, the matrix placing it, whether hidden
 * points are left out (occlusion), the filters that keep or drop points, and the results found in
 * it. Clip volumes (entries) keep only the points inside them (ISOLATE) or drop them (EXCLUDE);
 * volumes set with {@link #applyMode} act on every mesh. The segmentation predicates of the entries
 * are shared by all meshes ({@link #getPredicates}).
 */
public class Mesh implements SectionEntry {

    private static final Predicates PREDICATES = new Predicates();
    private static final Map<Entry, Mode> SHARED_CLIPS = new ConcurrentHashMap<>();

    @Nullable
    private DataNode dataNode;
    @Nullable
    private Matrix2 matrix;
    private final boolean occlusion;
    private String name;
    @Nullable
    private Object userData;
    private Entity bounds = new Entity();
    private final List<Predicate<Object>> filters = new ArrayList<>();
    private final List<ResultEntry> entries = new ArrayList<>();
    private final Map<Entry, Mode> clips = new ConcurrentHashMap<>();

    /**
     * @param dataNode  the data cut
     * @param matrix    placement of the mesh (null: as the data)
     * @param occlusion whether points hidden behind others are left out
     * @param name      name of the mesh
     */
    public Mesh(@Nullable DataNode dataNode, @Nullable Matrix2 matrix, boolean occlusion, String name) {
        this.dataNode = dataNode;
        this.matrix = matrix == null ? null : new Matrix2(matrix);
        this.occlusion = occlusion;
        this.name = name == null ? "" : name;
    }

    /** The segmentation predicates shared by the entries. */
    public static Predicates getPredicates() {
        return PREDICATES;
    }

    public static Predicates predicates() {
        return PREDICATES;
    }

    /** Makes the entry a clip volume of every mesh (Mode.NONE: no longer one). */
    public static void applyMode(@NonNull Entry entry, @NonNull Mode mode) {
        if (mode == Mode.NONE) SHARED_CLIPS.remove(entry);
        else SHARED_CLIPS.put(entry, mode);
        PREDICATES.update(entry);
        markDirty(entry);
    }

    /** The mode the entry has as a clip volume of every mesh. */
    public static Mode getMode(@NonNull Entry entry) {
        return SHARED_CLIPS.getOrDefault(entry, Mode.NONE);
    }

    /**
     * A clip shape isolating the data around the point: a box reaching the radius around it, cut to
     * the bounds (both in the options' coordinates), added to the archive worked in and made a clip
     * volume of every mesh. Null when the box misses the bounds.
     */
    @Nullable
    public static ShapeGroup createShape(@NonNull Options options, Entity bounds, Point33 point, double radius) {
        if (!Entity.isValid(bounds)) return null;
        Point33 min = bounds.getMin(), max = bounds.getMax();
        Point33 lower = new Point33(Math.max(min.x, point.x - radius), Math.max(min.y, point.y - radius),
                Math.max(min.z, point.z - radius));
        Point33 upper = new Point33(Math.min(max.x, point.x + radius), Math.min(max.y, point.y + radius),
                Math.min(max.z, point.z + radius));
        if (lower.x > upper.x || lower.y > upper.y || lower.z > upper.z) return null;
        Match box = Match.of(new Entity(lower, upper), options);
        if (box == null) return null;
        ShapeGroup shape = ShapeGroup.copyWithMode(box, false, ClType.ISOLATE);
        shape.attach(options.getCatalog().getArchive(true), options, true, true, true, true);
        applyMode(shape, Mode.ISOLATE);
        return shape;
    }

    /** Tells that the entry changed: what was cut with it is recomputed. */
    public static void markDirty(@NonNull Entry entry) {
        entry.invalidate();
        entry.notifyChanged(true);
    }

    @Nullable
    public DataNode getDataNode() {
        return dataNode;
    }

    public void setDataNode(@Nullable DataNode dataNode) {
        this.dataNode = dataNode;
    }

    /** Cuts the given data (again, when reload is set or the data changed). */
    public void loadDataNode(@Nullable DataNode dataNode, boolean reload) {
        if (reload || this.dataNode != dataNode) {
            this.dataNode = dataNode;
            bounds = dataNode != null ? dataNode.getBounds(true) : new Entity();
        }
    }

    @Nullable
    public Options getOptions() {
        return dataNode != null ? dataNode.getOptions() : null;
    }

    @Nullable
    public Matrix2 getMatrix() {
        return matrix == null ? null : new Matrix2(matrix);
    }

    /** Places the mesh (with the matrix followed by the second one, when given). */
    public void setMatrix(@Nullable Matrix2 matrix, @Nullable Matrix2 then) {
        if (matrix == null) {
            this.matrix = null;
            return;
        }
        Matrix2 m = new Matrix2(matrix);
        if (then != null) m.mul(then, m);
        this.matrix = m;
    }

    public boolean isOcclusion() {
        return occlusion;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    @Nullable
    public Object getUserData() {
        return userData;
    }

    public void setUserData(@Nullable Object userData) {
        this.userData = userData;
    }

    public Entity getBounds() {
        return bounds;
    }

    public void setBounds(@Nullable Entity bounds) {
        this.bounds = bounds == null ? new Entity() : bounds.copy();
    }

    /** Sets the filters; those that are predicates decide which points are kept. */
    @SuppressWarnings("unchecked")
    public void setFilters(@Nullable List<?> filters) {
        this.filters.clear();
        if (filters == null) return;
        for (Object f : filters) {
            if (f instanceof Predicate<?> p) this.filters.add((Predicate<Object>) p);
        }
    }

    /** Adds a clip volume to this mesh (the options are those the volume's coordinates are in). */
    public void add(@NonNull Entry volume, @Nullable Options options, @NonNull Mode mode) {
        if (mode == Mode.NONE) clips.remove(volume);
        else clips.put(volume, mode);
    }

    /** Takes the clip volume off this mesh. */
    public void remove(@NonNull Solid volume) {
        clips.remove(volume);
    }

    /** Adds a clip volume to this mesh, acting as the clip type says. */
    public void apply(@NonNull Entry volume, @NonNull ClType type) {
        add(volume, volume.getOptions(), toMode(type));
    }

    public void bind(@NonNull Entry volume, @NonNull ClType type) {
        apply(volume, type);
    }

    private static Mode toMode(ClType type) {
        switch (type) {
            case EXCLUDE:
                return Mode.EXCLUDE;
            case ISOLATE:
                return Mode.ISOLATE;
            default:
                return Mode.NONE;
        }
    }

    /**
     * The test a point (a {@link ColorSample} or a tuple, in world coordinates) must pass: every
     * filter's, outside every excluding volume, and inside one isolating volume when there are some
     * (each volume tests the point in its own frame).
     */
    public Predicate<Object> getFilter() {
        List<Predicate<Object>> tests = new ArrayList<>(filters);
        Map<Entry, Mode> volumes = getIndex();
        boolean isolating = volumes.containsValue(Mode.ISOLATE);
        return point -> {
            for (Predicate<Object> f : tests) {
                if (!f.test(point)) return false;
            }
            double[] p = coordinates(point);
            if (p == null) return true;
            if (!PREDICATES.keeps(p[0], p[1], p[2])) return false;
            boolean inside = !isolating;
            for (Map.Entry<Entry, Mode> v : volumes.entrySet()) {
                boolean in = v.getKey().holds(new Point33(p));
                if (in && v.getValue() == Mode.EXCLUDE) return false;
                if (in && v.getValue() == Mode.ISOLATE) inside = true;
            }
            return inside;
        };
    }

    @Nullable
    private static double[] coordinates(Object point) {
        if (point instanceof ColorSample s) point = s.getPosition();
        if (point instanceof Tuple3d t) return new double[] {t.x, t.y, t.z};
        if (point instanceof Tuple3f t) return new double[] {t.x, t.y, t.z};
        return null;
    }

    /**
     * The samples of the mesh's data that lie in the entry and pass the mesh's filter, each made
     * by the builder from the data's sample.
     */
    public List<ColorSample> collect(@NonNull Entry entry, @NonNull Function<? super ColorSample, ColorSample> builder) {
        return Router.collect(this, null, 1, List.of(new ResultEntry(entry)), 0, builder, null);
    }

    /**
     * The test that a sample (in its options' coordinates) lies in one of the entries of the
     * results, in each entry's own frame; every sample passes when there are none.
     */
    public static Predicate<ColorSample> selection(@Nullable List<? extends ResultEntry> results) {
        List<Entry> volumes = new ArrayList<>();
        if (results != null) {
            for (ResultEntry r : results) {
                if (r == null || r.getEntry() == null) continue;
                volumes.add(r.getEntry());
            }
        }
        return s -> {
            if (volumes.isEmpty()) return true;
            Point33 p = s.getPoint();
            for (Entry volume : volumes) {
                if (volume.holds(p)) return true;
            }
            return false;
        };
    }

    /** The scene model of the project the mesh's data belongs to, or null. */
    @Override
    @Nullable
    public SceneModel getSource() {
        Options options = getOptions();
        return options != null ? options.getSceneModel() : null;
    }

    /** The results found in the mesh. */
    @Override
    public List<ResultEntry> getEntries() {
        return entries;
    }

    /** The results found in the mesh, to evaluate (a copy). */
    public List<ResultEntry> getMeshes() {
        return new ArrayList<>(entries);
    }

    /** The result found last (the one the mesh selects now), or null. */
    @Nullable
    public ResultEntry getSelection() {
        return entries.isEmpty() ? null : entries.get(entries.size() - 1);
    }

    /** The clip volumes acting on the mesh: those of every mesh, then its own. */
    public List<Entry> getPoints() {
        List<Entry> volumes = new ArrayList<>(SHARED_CLIPS.keySet());
        for (Entry e : clips.keySet()) {
            if (!volumes.contains(e)) volumes.add(e);
        }
        return volumes;
    }

    /** What each clip volume of {@link #getPoints} does (the mesh's own mode wins). */
    public Map<Entry, Mode> getIndex() {
        Map<Entry, Mode> modes = new java.util.HashMap<>(SHARED_CLIPS);
        modes.putAll(clips);
        return modes;
    }

    /** The octree levels of the mesh's data: the root cell spans its bounds. */
    public MeshLevels getLevels() {
        Entity b = dataNode != null ? dataNode.getBounds(false) : bounds;
        double size = Entity.isValid(b) ? Math.max(b.getWidth(), Math.max(b.getHeight(), b.getDepth())) : 0.0;
        return new MeshLevels(size);
    }
}
