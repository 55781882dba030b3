package unnamed;

import geometry.Point34;
import geometry.Vector3;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.loaders.objectfile.ObjectFile;
import org.jogamp.java3d.utils.geometry.GeometryInfo;
import org.jogamp.java3d.utils.geometry.NormalGenerator;
import org.jogamp.vecmath.Point3f;

/** Makes Java 3D shapes from geometry, and geometry from the program's model resources (Wavefront OBJ). */
public final class ShapeFactory {

    private ShapeFactory() {
    }

    /** The geometry of the first shape of the named OBJ resource; null when there is no such model. */
    public static Geometry loadModel(String name) {
        URL url = name == null || name.isEmpty() ? null : ShapeFactory.class.getResource(name);
        if (url == null) {
            return null;
        }
        try {
            Node node = new ObjectFile(ObjectFile.RESIZE).load(url).getSceneGroup().getChild(0);
            return node instanceof Shape3D ? ((Shape3D) node).getGeometry() : null;
        } catch (Exception e) {
            Log.logger.warn(Log.stackTrace(e));
            return null;
        }
    }

    /**
     * The mesh of an elbow ({@link ArcBuilder}) between the radii through the sweep angle, with the
     * given segments round its tube and steps of the sweep as fine; closed: with its end faces.
     */
    public static SceneData create(float inner, float outer, float angle, int sides, boolean closed) {
        return ArcBuilder.build(angle, inner, outer, sides, (float) (Math.PI / Math.max(3, sides))).toMesh(closed);
    }

    /** A warning about a shape's state, with its message. */
    public static String warning(String message) {
        return message == null ? "" : message;
    }

    /** The warnings with one more. */
    public static List<Object> addWarning(List<Object> warnings, Object warning) {
        List<Object> all = warnings == null ? new ArrayList<>() : warnings;
        all.add(warning);
        return all;
    }

    /**
     * Gives the shape the geometry of the source: a geometry itself, or the geometry an entry draws
     * in the scene; nothing for a source that has none.
     */
    public static void setGeometry(Shape3D shape, Object source) {
        Geometry geometry = source instanceof Geometry g ? g : null;
        if (source instanceof Entry entry) {
            Shape3D drawn = Entry.createShape(entry, null);
            geometry = drawn == null ? null : drawn.getGeometry();
        }
        if (geometry != null) {
            shape.setGeometry(geometry);
        }
    }

    /** A shape of the geometry (none: an empty shape) with the appearance. */
    public static Shape3D createShape(Geometry geometry, Appearance appearance) {
        return new Shape3D(geometry, appearance);
    }

    /** Makes the geometries the shape's: the old ones go. */
    public static void setGeometries(Shape3D shape, List<Geometry> geometries) {
        shape.removeAllGeometries();
        if (geometries != null) {
            for (Geometry g : geometries) {
                shape.addGeometry(g);
            }
        }
    }

    /**
     * The faces of the outline (with its holes) extruded by height along its normal: face 0 the base
     * (facing away from the normal), faces 1 to n the sides (side i from vertex i - 1 to vertex i),
     * face n + 1 the top; only the listed faces (all when faces is null). Empty for fewer than three
     * vertices or a degenerate outline.
     */
    public static List<Geometry> createGeometries(List<Point34> outline, List<Contour> holes, float height, List<Integer> faces) {
        List<Geometry> list = new ArrayList<>();
        Vector3 normal = ResourceLoader.normalOf(outline);
        if (outline == null || outline.size() < 3 || normal == null) {
            return list;
        }
        int n = outline.size();
        List<List<Point34>> bottom = new ArrayList<>();
        List<List<Point34>> top = new ArrayList<>();
        bottom.add(ResourceLoader.reverse(outline, 0));
        top.add(shifted(outline, normal, height));
        if (holes != null) {
            for (Contour hole : holes) {
                bottom.add(ResourceLoader.reverse(hole.getPoints(), 0));
                top.add(shifted(hole.getPoints(), normal, height));
            }
        }
        for (int face = 0; face <= n + 1; face++) {
            if (faces != null && !faces.contains(face)) {
                continue;
            }
            if (face == 0) {
                list.add(polygon(bottom));
            } else if (face == n + 1) {
                list.add(polygon(top));
            } else {
                Point34 a = outline.get(face - 1), b = outline.get(face % n);
                List<Point34> side = new ArrayList<>(List.of(a, b));
                side.addAll(ResourceLoader.reverse(shifted(List.of(a, b), normal, height), 0));
                list.add(polygon(List.of(side)));
            }
        }
        return list;
    }

    private static List<Point34> shifted(List<Point34> points, Vector3 normal, float height) {
        List<Point34> list = new ArrayList<>(points.size());
        for (Point34 p : points) {
            list.add(new Point34((float) (p.x + height * normal.x), (float) (p.y + height * normal.y), (float) (p.z + height * normal.z)));
        }
        return list;
    }

    /** A triangulated polygon (first contour the outline, the others its holes) with its normals. */
    private static Geometry polygon(List<List<Point34>> contours) {
        int count = 0;
        int[] strips = new int[contours.size()];
        for (int i = 0; i < strips.length; i++) {
            strips[i] = contours.get(i).size();
            count += strips[i];
        }
        Point3f[] coordinates = new Point3f[count];
        int k = 0;
        for (List<Point34> contour : contours) {
            for (Point34 p : contour) {
                coordinates[k++] = new Point3f(p);
            }
        }
        GeometryInfo info = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
        info.setCoordinates(coordinates);
        info.setStripCounts(strips);
        info.setContourCounts(new int[] {strips.length});
        new NormalGenerator().generateNormals(info);
        return info.getGeometryArray();
    }

    /** The geometry drawn at the point (a shape's grip), in the appearance with the polygon mode; the node keeps the user data. */
    public static Node createShape(Point34 center, Geometry geometry, Appearance appearance, int polygonMode, Object userData) {
        if (appearance != null && polygonMode >= 0) {
            appearance.setPolygonAttributes(new org.jogamp.java3d.PolygonAttributes(polygonMode,
                    org.jogamp.java3d.PolygonAttributes.CULL_NONE, 0f));
        }
        Shape3D shape = createShape(geometry, appearance);
        shape.setUserData(userData);
        org.jogamp.java3d.Transform3D at = new org.jogamp.java3d.Transform3D();
        if (center != null) {
            at.setTranslation(new org.jogamp.vecmath.Vector3f(center));
        }
        org.jogamp.java3d.TransformGroup place = new org.jogamp.java3d.TransformGroup(at);
        place.addChild(shape);
        return place;
    }
    /** The polygon through the outline points as a one-face mesh, placed by the matrix (null: as given); null for fewer than three points. */
    public static SceneData fromPoints(List<Point34> outline, geometry.Matrix2 matrix) {
        if (outline == null || outline.size() < 3) {
            return null;
        }
        List<geometry.Point33> ring = new ArrayList<>();
        for (Point34 p : outline) {
            ring.add(new geometry.Point33(p));
        }
        SceneData mesh = fromRings(ring, null, true, false);
        mesh.setMatrix(matrix);
        return mesh;
    }

    /** The rectangle (u by v, centred on the frame's origin in its x-y plane) as a one-face mesh. */
    public static SceneData fromBox(Bounds2 frame, double u, double v) {
        return fromRings(rectangle(frame, u, v), null, true, false);
    }

    /** The disc of the radius about the frame's origin in its x-y plane as a one-face mesh. */
    public static SceneData fromCylinder(Bounds2 frame, double radius) {
        return fromRings(circle(frame, radius), null, true, false);
    }

    /** The prism from one frame's rectangle to the other's; capped: with the two rectangles as end faces. */
    public static SceneData fromBoxPair(Bounds2 frame, double u, double v, Bounds2 other, double u2, double v2, boolean capped) {
        return fromRings(rectangle(frame, u, v), rectangle(other, u2, v2), capped, capped);
    }

    /** The tube from one frame's circle to the other's; capped: with the two discs as end faces. */
    public static SceneData fromCylinderPair(Bounds2 frame, double radius, Bounds2 other, double radius2, boolean capped) {
        return fromRings(circle(frame, radius), circle(other, radius2), capped, capped);
    }

    /**
     * The mesh of the ring (one face) or of the side between two rings of as many points (a quad
     * between each pair of neighbours), with the first and the second ring as end faces when asked.
     */
    public static SceneData fromRings(List<geometry.Point33> first, List<geometry.Point33> second, boolean capFirst, boolean capSecond) {
        SceneData mesh = new SceneData(null);
        int n = first.size();
        List<geometry.Point33> vertices = new ArrayList<>(first);
        RecordSet faces = new RecordSet("");
        faces.records = new ArrayList<>();
        if (capFirst) {
            faces.records.add(face(n, 0, 1));
        }
        if (second != null) {
            vertices.addAll(second);
            for (int i = 0; i < n; i++) {
                int j = (i + 1) % n;
                faces.records.add(face(4, i, j, n + j, n + i));
            }
            if (capSecond) {
                faces.records.add(face(n, 2 * n - 1, -1));
            }
        }
        mesh.vertices = vertices.toArray(new geometry.Point33[0]);
        mesh.groups = new ArrayList<>(List.of(faces));
        mesh.finish();
        return mesh;
    }

    /** A face of count ids from the start id on, stepping by step. */
    private static IndexGroup face(int count, int start, int step) {
        List<Integer> ids = new ArrayList<>();
        for (int k = 0; k < count; k++) {
            ids.add(start + k * step);
        }
        return new IndexGroup(ids, null, null, "");
    }

    private static IndexGroup face(int count, int a, int b, int c, int d) {
        return new IndexGroup(new ArrayList<>(List.of(a, b, c, d)), null, null, "");
    }

    private static List<geometry.Point33> rectangle(Bounds2 frame, double u, double v) {
        List<geometry.Point33> ring = new ArrayList<>();
        ring.add(frame.pointAt(-0.5 * u, -0.5 * v, 0.0));
        ring.add(frame.pointAt(0.5 * u, -0.5 * v, 0.0));
        ring.add(frame.pointAt(0.5 * u, 0.5 * v, 0.0));
        ring.add(frame.pointAt(-0.5 * u, 0.5 * v, 0.0));
        return ring;
    }

    private static List<geometry.Point33> circle(Bounds2 frame, double radius) {
        Point34[] points = GeometryFactory.buildPoints(frame, radius, SolidPrimitive.segmentCount);
        List<geometry.Point33> ring = new ArrayList<>();
        for (int i = 0; i + 1 < points.length; i++) {
            ring.add(new geometry.Point33(points[i]));
        }
        return ring;
    }
}
