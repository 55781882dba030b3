package unnamed;

import geometry.Matrix2;
import geometry.Point34;
import geometry.Transform;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.function.BiConsumer;

import org.jogamp.vecmath.Point3d;

/**
 * The scene loader of plant models in the AVEVA Review binary format (RVM): a file of chunks, each
 * named by four characters (HEAD, MODL, CNTB...CNTE groups, PRIM primitives, COLR, END:), read into a
 * tree of nodes, a node a model or group, its primitives placed by their 3x4 matrices as the entries of
 * the program's shapes (spheres, boxes and cylinders as extruded outlines, lines and facet polygons as
 * segments). Primitive kinds the program has no shape for are counted as failed. Its current token is
 * a holder nothing fills.
 */
public class Environment2 {
    private static String current;
    /** Replace a group that holds nothing but one group by that group (a rules flag). */
    public static boolean pullUpOnlyChild;
    /** Merge the top groups' common scope name into the root's (read by the exporter). */
    public static boolean mergeScopeNames;

    /** The current environment's token: none (null), so the parsers' ordinary branches run. */
    public static String current() {
        return current;
    }

    /** The current token (as {@link #current()}). */
    public static String getToken() {
        return current;
    }

    /** Primitive kinds of the format, by their number (1 to 11). */
    private static final int BOX = 2, CYLINDER = 8, SPHERE = 9, LINE = 10, FACET_GROUP = 11;
    /** Number of floats after the matrix and box of each kind of primitive (facet groups: their own). */
    private static final int[] PARAMETER_COUNT = {0, 7, 3, 4, 3, 2, 2, 9, 2, 1, 2, 0};
    private static final int CIRCLE_SEGMENTS = 24;

    /** Name of the workspace the loaded scene goes to. */
    public String defaultWorkspace;
    /** Primitives read: in all (index 0) and of each kind (its number). */
    public int[] sceneData = new int[PARAMETER_COUNT.length];

    private final Workspace workspace;
    private final Options options;
    private final boolean loadLayers;
    private final MessageSink sink;
    private ColorPalette palette;
    private double scale = 1.0;
    private Matrix2 transform;
    private BiConsumer<Long, Long> progressListener = SceneLoaderBase.NO_PROGRESS;
    private Node2 root;
    private int totalCount;
    private int failedCount;

    /**
     * @param workspace      the workspace of the entries made
     * @param options        the project options of the entries made
     * @param autoProperties whether properties are made from the file (the format has none beyond names)
     * @param modernProps    whether the properties are of the present form
     * @param loadLayers     whether each group is a node of its own (else all primitives go to the model's node)
     * @param sink           told of what the read does
     */
    public Environment2(Workspace workspace, Options options, boolean autoProperties, boolean modernProps,
                        boolean loadLayers, MessageSink sink) {
        this.workspace = workspace;
        this.options = options;
        this.loadLayers = loadLayers;
        this.sink = sink;
    }

    public void setColorPalette(ColorPalette palette) {
        this.palette = palette;
    }

    /** The factor coordinates are multiplied by. */
    public void setScale(double scale) {
        this.scale = scale;
    }

    /** The transform the primitives are placed by, after their own. */
    public void setTransform(Matrix2 transform) {
        this.transform = transform;
    }

    public void setProgressListener(BiConsumer<Long, Long> listener) {
        this.progressListener = listener == null ? SceneLoaderBase.NO_PROGRESS : listener;
    }

    /** Reads the file into the tree. */
    public void setInput(File file) throws IOException {
        read(file);
    }

    /** Reads the file of that path into the tree. */
    public void load(String path) throws IOException {
        read(new File(path));
    }

    /** The root of the tree read: its children are the models of the file. */
    public Node2 getRoot() {
        return root;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getFailedCount() {
        return failedCount;
    }

    /**
     * Finishes the tree in the background: groups holding only one group are pulled up (when the
     * rules ask for it) and each entry is made ready. True when done.
     */
    public Future<Boolean> process(Node2 node, ExecutorService executor) {
        Future<Boolean> future = executor.submit(() -> {
            if (node == null) {
                return false;
            }
            if (pullUpOnlyChild) {
                pullUp(node);
            }
            node.forEachNode(n -> {
                if (n.getHandlers() != null) {
                    n.getHandlers().forEach(Entry::prepare);
                }
            });
            return true;
        });
        executor.shutdown();
        return future;
    }

    private static void pullUp(Node2 node) {
        for (Node2 child : new ArrayList<>(node.getChildren())) {
            pullUp(child);
        }
        Node2 parent = node.getParent();
        if (parent != null && node.hasSingleChild() && CollectionUtil.isEmpty(node.getHandlers())) {
            Node2 only = node.getChild(0);
            int index = parent.getChildren().indexOf(node);
            parent.getChildren().set(index, only);
            only.parent = parent;
        }
    }

    private void read(File file) throws IOException {
        root = new Node2();
        root.setName(org.apache.commons.io.FilenameUtils.getBaseName(file.getName()));
        totalCount = 0;
        failedCount = 0;
        sceneData = new int[PARAMETER_COUNT.length];
        long size = file.length();
        try (BufferedInput in = new BufferedInput(new FileInputStream(file))) {
            Node2 model = root;
            while (true) {
                String id = readId(in);
                if (id == null || id.equals("END:")) {
                    break;
                }
                long next = in.readInt() & 0xFFFFFFFFL;
                in.readInt();
                switch (id) {
                    case "HEAD" -> readHeader(in);
                    case "MODL" -> {
                        in.readInt();
                        readString(in);
                        model = new Node2();
                        model.setName(readString(in));
                        root.addChild(model);
                    }
                    case "CNTB" -> readGroup(in, model, model, 0);
                    default -> skipTo(in, next);
                }
                progressListener.accept(in.getPosition(), size);
            }
        }
        if (sink != null) {
            sink.logMessage(file.getName());
        }
    }

    private static void readHeader(DataInputStream in) throws IOException {
        int version = in.readInt();
        for (int i = 0; i < (version >= 2 ? 5 : 4); i++) {
            readString(in);
        }
    }

    /** A CNTB chunk (its header read) and its chunks up to its CNTE. */
    private void readGroup(BufferedInput in, Node2 parent, Node2 model, int material) throws IOException {
        in.readInt();
        Node2 group = new Node2();
        group.setName(readString(in));
        for (int i = 0; i < 3; i++) {
            in.readFloat();
        }
        int groupMaterial = in.readInt();
        Node2 target = loadLayers ? group : model;
        if (loadLayers) {
            parent.addChild(group);
        }
        while (true) {
            String id = readId(in);
            if (id == null) {
                throw new EOFException(group.getName());
            }
            long next = in.readInt() & 0xFFFFFFFFL;
            in.readInt();
            switch (id) {
                case "CNTE" -> {
                    in.readInt();
                    return;
                }
                case "CNTB" -> readGroup(in, target, model, groupMaterial);
                case "PRIM" -> readPrimitive(in, target, group.getName(), groupMaterial);
                default -> skipTo(in, next);
            }
        }
    }

    private void readPrimitive(DataInputStream in, Node2 node, String name, int material) throws IOException {
        in.readInt();
        int kind = in.readInt();
        float[] m = readFloats(in, 12);
        readFloats(in, 6);
        List<List<List<float[]>>> polygons = new ArrayList<>();
        float[] p;
        if (kind == FACET_GROUP) {
            p = new float[0];
            int polygonCount = in.readInt();
            for (int i = 0; i < polygonCount; i++) {
                List<List<float[]>> contours = new ArrayList<>();
                int contourCount = in.readInt();
                for (int j = 0; j < contourCount; j++) {
                    List<float[]> contour = new ArrayList<>();
                    int vertexCount = in.readInt();
                    for (int k = 0; k < vertexCount; k++) {
                        float[] v = readFloats(in, 6);
                        contour.add(v);
                    }
                    contours.add(contour);
                }
                polygons.add(contours);
            }
        } else if (kind > 0 && kind < PARAMETER_COUNT.length) {
            p = readFloats(in, PARAMETER_COUNT[kind]);
        } else {
            throw new IOException(name + kind);
        }
        totalCount++;
        sceneData[0]++;
        sceneData[kind]++;

        Transform placement = new Transform();
        placement.setIdentity();
        placement.setRow(0, m[0], m[3], m[6], m[9] * scale);
        placement.setRow(1, m[1], m[4], m[7], m[10] * scale);
        placement.setRow(2, m[2], m[5], m[8], m[11] * scale);
        if (transform != null) {
            placement.mul(transform, new Transform(placement));
        }

        List<Entry> entries = new ArrayList<>();
        switch (kind) {
            case SPHERE -> {
                Sphere2 sphere = new Sphere2(workspace, options);
                sphere.setShape(placement);
                sphere.setRadius(p[0] / 2.0 * scale, false);
                entries.add(sphere);
            }
            case BOX -> entries.add(extrude(rectangle(p[0] / 2.0, p[1] / 2.0, -p[2] / 2.0), p[2], placement));
            case CYLINDER -> entries.add(extrude(circle(p[0], -p[1] / 2.0), p[1], placement));
            case LINE -> entries.add(segment(List.of(new Point3d(p[0] * scale, 0, 0), new Point3d(p[1] * scale, 0, 0)),
                                             false, placement));
            case FACET_GROUP -> {
                for (List<List<float[]>> polygon : polygons) {
                    List<Point3d> outline = new ArrayList<>();
                    for (float[] v : polygon.get(0)) {
                        outline.add(new Point3d(v[0] * scale, v[1] * scale, v[2] * scale));
                    }
                    entries.add(segment(outline, true, placement));
                }
            }
            default -> {
                failedCount++;
                if (sink != null) {
                    sink.logMessage(name + kind);
                }
            }
        }
        Color color = palette == null ? null : palette.colorAt(material);
        for (Entry entry : entries) {
            entry.setLabel(name, false);
            if (color != null) {
                entry.setFill(color, false, false);
            }
            if (node.getHandlers() == null) {
                node.setHandlers(new ArrayList<>());
            }
            node.getHandlers().add(entry);
        }
    }

    private List<Point34> rectangle(double hx, double hy, double z) {
        List<Point34> points = new ArrayList<>();
        points.add(new Point34(new Point3d(-hx * scale, -hy * scale, z * scale)));
        points.add(new Point34(new Point3d(hx * scale, -hy * scale, z * scale)));
        points.add(new Point34(new Point3d(hx * scale, hy * scale, z * scale)));
        points.add(new Point34(new Point3d(-hx * scale, hy * scale, z * scale)));
        return points;
    }

    private List<Point34> circle(double radius, double z) {
        List<Point34> points = new ArrayList<>();
        for (int i = 0; i < CIRCLE_SEGMENTS; i++) {
            double a = 2 * Math.PI * i / CIRCLE_SEGMENTS;
            points.add(new Point34(new Point3d(radius * Math.cos(a) * scale, radius * Math.sin(a) * scale, z * scale)));
        }
        return points;
    }

    private ExtrudedPolygon extrude(List<Point34> outline, double height, Transform placement) {
        ExtrudedPolygon solid = new ExtrudedPolygon(workspace, options);
        // its base outline is placed in the world (its own setTransform recurses through Entry.applyTransform)
        outline.forEach(placement::transform);
        solid.setOutline(outline, null, false);
        solid.setHeight(height * scale, false);
        return solid;
    }

    private Segment segment(List<Point3d> points, boolean closed, Transform placement) {
        Segment segment = new Segment(workspace, options);
        segment.setShape(placement);
        segment.setClosed(closed);
        segment.setPoints(points);
        return segment;
    }

    private static float[] readFloats(DataInputStream in, int count) throws IOException {
        float[] values = new float[count];
        for (int i = 0; i < count; i++) {
            values[i] = in.readFloat();
        }
        return values;
    }

    /** A chunk's name: four characters, each in a big-endian int; null at the end of the file. */
    private static String readId(DataInputStream in) throws IOException {
        char[] id = new char[4];
        for (int i = 0; i < 4; i++) {
            try {
                id[i] = (char) in.readInt();
            } catch (EOFException e) {
                return null;
            }
        }
        return new String(id);
    }

    /** A string: its length in 4-byte words, then its bytes, padded with zeros. */
    private static String readString(DataInputStream in) throws IOException {
        int words = in.readInt();
        byte[] bytes = new byte[4 * words];
        in.readFully(bytes);
        int length = 0;
        while (length < bytes.length && bytes[length] != 0) {
            length++;
        }
        return new String(bytes, 0, length, StandardCharsets.UTF_8);
    }

    /** Skips the input to the file offset (a chunk's next one). */
    private static void skipTo(BufferedInput in, long offset) throws IOException {
        while (in.getPosition() < offset) {
            if (in.skip(offset - in.getPosition()) <= 0) {
                throw new EOFException();
            }
        }
    }
}
