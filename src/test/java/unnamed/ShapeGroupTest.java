package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import geometry.Point33;
import spatial.ClType;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The context menu's shape action (Mesh.createShape) makes an isolating clip shape around the picked point. */
class ShapeGroupTest {

    @Test
    void createdShapeIsolatesAroundThePoint(@TempDir Path home) {
        Gui.workspace(home);
        Options options = Session.getOptions();
        Entity bounds = new Entity(new Point33(0, 0, 0), new Point33(10, 10, 10));

        ShapeGroup shape = Mesh.createShape(options, bounds, new Point33(1, 1, 1), 0.2);
        assertEquals(ClType.ISOLATE, shape.getMode());
        assertEquals(Boolean.TRUE, shape.getValue(VisibilityFilter.ISOLATE));
        assertEquals(Boolean.FALSE, shape.getValue(VisibilityFilter.IGNORE));
        assertSame(options.getCatalog().getArchive(true), shape.getParent());
        assertTrue(shape.hasResult());
        assertTrue(shape.contains(1.1, 0.9, 1));
        assertFalse(shape.contains(1.3, 1, 1));
        assertFalse(Mesh.getPredicates().find(shape) == null);

        assertNull(Mesh.createShape(options, bounds, new Point33(20, 1, 1), 0.2)); // misses the bounds
        Mesh.applyMode(shape, spatial.Mode.NONE);
    }
}
