package unnamed;

import java.util.List;

/** Runs the detection on shapes through the shape-catalog window that shows them. */
public class ShapeDetector {

    private final MainFrame5 frame;

    public ShapeDetector(MainFrame5 frame) {
        this.frame = frame;
    }

    /** Detects on the shapes. */
    public void detect(List<BaseShape> shapes) {
        frame.processItems(shapes);
    }

    /** Detects again on the group's parts (recursively, as the window's batch does). */
    public void detectChildren(BaseShape group) {
        frame.runBatch(List.of(group), false, true);
    }
}
