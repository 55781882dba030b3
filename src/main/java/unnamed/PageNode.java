package unnamed;

import geometry.Transform;

/** A page of the 4D window: a camera sequence, shown in the pages' tree ({@link PageTreeModel}). */
public class PageNode extends CameraSequence {

    public PageNode(int id, String name, String description, long offset, Transform transform) {
        super(id, name, description, offset, transform);
    }
}
