package unnamed;

import java.net.URL;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.loaders.objectfile.ObjectFile;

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

    /** A shape of the geometry (none: an empty shape) with the appearance. */
    public static Shape3D createShape(Geometry geometry, Appearance appearance) {
        return new Shape3D(geometry, appearance);
    }
}
