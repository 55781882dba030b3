package unnamed;

import geometry.Point33;

import java.util.ArrayList;
import java.util.List;

/**
 * The tools of the drawing tool bar: each takes points picked in a view (or a shape) and makes an
 * annotation of the project worked in, added to the archive worked in of its catalog.
 */
public abstract class DrawingTool extends BaseTool {

    protected DrawingTool(int size, List<ButtonFactory> buttons) {
        super(size, buttons);
    }

    /** n picked points expected in turn. */
    protected static List<ColumnSpec> points(int n) {
        List<ColumnSpec> specs = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            specs.add(new ColumnSpec(Group2.class, null, null));
        }
        return specs;
    }

    /** The index-th point picked. */
    protected Point33 point(int index) {
        return ((Group2) items.get(index)).getPosition();
    }

    /** The project worked in. */
    protected static Options project() {
        return Session.getOptions();
    }

    /** Adds the annotation made to the archive worked in. */
    protected static <T extends Entry> T place(T entry) {
        entry.refresh();
        entry.setCatalog(Catalog.getDefault(), (String) null);
        return entry;
    }
}
