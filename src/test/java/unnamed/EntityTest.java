package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import geometry.Matrix2;
import geometry.Point33;

import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;

/** A box against a planar surface, as a quad shape asks which scan nodes it touches. */
class EntityTest {

    /** A 2 m square at height 1, split into two triangles. */
    private final GeoShape square = new GeoShape(List.of(new Point33(0, 0, 1), new Point33(2, 0, 1),
            new Point33(2, 2, 1), new Point33(0, 2, 1)), false, false);
    private final List<Integer> triangles = List.of(0, 1, 2, 0, 2, 3);

    private static Entity box(double x0, double y0, double z0, double x1, double y1, double z1) {
        return new Entity(new Point3d(x0, y0, z0), new Point3d(x1, y1, z1));
    }

    @Test
    void aBoxIsClassifiedByWhereThePlaneCutsIt() {
        assertEquals(Containment.INCLUDED, box(0.5, 0.5, 0.5, 1.5, 1.5, 1.5).classify(square, triangles, null));
        assertEquals(Containment.PARTIALLY, box(1.5, 1.5, 0.5, 3, 3, 1.5).classify(square, triangles, null));
        assertEquals(Containment.PARTIALLY, box(-1, -1, 0, 3, 3, 2).classify(square, null, null), "the surface lies inside the cut");
        assertEquals(Containment.PARTIALLY, box(-1, 0.5, 0, 3, 1.5, 2).classify(square, triangles, null), "a band across the surface");
        assertEquals(Containment.EXCLUDED, box(0.5, 0.5, 1.5, 1.5, 1.5, 2).classify(square, triangles, null), "above the plane");
        assertEquals(Containment.EXCLUDED, box(3, 3, 0, 4, 4, 2).classify(square, triangles, null), "beside the surface");
        assertEquals(Containment.EXCLUDED, new Entity().classify(square, triangles, null));
    }

    @Test
    void theTransformMovesTheBoxFirst() {
        Matrix2 up = new Matrix2();
        up.setIdentity();
        up.setTranslation(new Vector3d(0, 0, 5));
        assertEquals(Containment.EXCLUDED, box(0.5, 0.5, 0.5, 1.5, 1.5, 1.5).classify(square, triangles, up));
        up.setTranslation(new Vector3d(0, 0, 1));
        assertEquals(Containment.INCLUDED, box(0.5, 0.5, -0.5, 1.5, 1.5, 0.5).classify(square, triangles, up));
    }
}
