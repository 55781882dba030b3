package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.util.List;

import org.jogamp.java3d.Group;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Point3d;
import org.junit.jupiter.api.Test;

/** A segment as a 3D view draws it: closed with a fill, its polygon and its edges; without a fill or open, its line only. */
class SegmentTest {

    @Test
    void onlyAClosedSegmentWithAFillDrawsItsPolygon() {
        Segment outline = (Segment) EntryFactory.newEntry(Segment.TYPE_ID, new Options());
        outline.setPoints(List.of(new Point3d(0, 0, 0), new Point3d(1, 0, 0), new Point3d(1, 1, 0)));
        outline.setClosed(true);
        assertEquals(List.of(0, 3), shapes(outline.buildScene(null))); // no fill: its three edges
        outline.setFill(Color.BLUE, false, false);
        // With a fill, one polygon is added to the same three edges.
        assertEquals(List.of(1, 3), shapes(outline.buildScene(null)));
        outline.setClosed(false);
        // Opening it drops the polygon even though the fill is kept, and leaves two lines through
        // the three points.
        assertEquals(List.of(0, 2), shapes(outline.buildScene(null)));
    }

    /** The numbers of surfaces and of lines the branch holds. */
    private static List<Integer> shapes(Node node) {
        if (node instanceof Shape3D shape) {
            // A LineArray counts as one line and any other geometry as one surface. A closed,
            // filled triangle sums to 1 surface and 3 lines.
            return shape.getGeometry() instanceof LineArray ? List.of(0, 1) : List.of(1, 0);
        }
        int surfaces = 0, lines = 0;
        // A node that is neither a shape nor a group counts as nothing.
        if (node instanceof Group group) {
            for (int i = 0; i < group.numChildren(); i++) {
                List<Integer> inner = shapes(group.getChild(i));
                surfaces += inner.get(0);
                lines += inner.get(1);
            }
        }
        return List.of(surfaces, lines);
    }
}
