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
}
