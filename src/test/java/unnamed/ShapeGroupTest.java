package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import geometry.Point33;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A clip shape made for an entry (ShapeGroup.createChild) works on a copy of the entry, and copies with it. */
class ShapeGroupTest {

    @Test
    void theShapeOfAnEntryClipsToItsCopy(@TempDir Path home) {
        Gui.workspace(home);
        Options options = Session.getOptions();
        DoubleReading pipe = new DoubleReading(null, options);
        pipe.setGeometry(new Point33(0, 0, 0), new Point33(0, 0, 2), 0.5);

        // Making the shape puts it under the catalog's archive and leaves the pipe inactive.
        ShapeGroup shape = ShapeGroup.createChild(pipe, ShapeGroup.class);
        assertSame(options.getCatalog().getArchive(true), shape.getParent());
        assertFalse(pipe.isActive());
        // The pipe has radius 0.5 along z from 0 to 2, so a point 0.4 off the axis is inside,
        // while 0.6 off or past the end at z 2.1 is outside.
        assertTrue(shape.contains(0.4, 0, 1));
        assertFalse(shape.contains(0.6, 0, 1));
        assertFalse(shape.contains(0, 0, 2.1));

        ShapeGroup copy = (ShapeGroup) Catalog.copy(shape, "copy");
        assertTrue(copy.contains(0.4, 0, 1));
        assertFalse(copy.contains(0.6, 0, 1));
    }
}
