package unnamed;

import geometry.Transform;

import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;

/** Makes the transform groups that place a shape's drawing. */
public final class TransformGroupFactory {

    private TransformGroupFactory() {
    }

    /** A group placed by the transform; a writable one can be moved once live. */
    public static TransformGroup create(Transform transform, boolean writable) {
        TransformGroup group = new TransformGroup(new Transform3D(transform));
        if (writable) {
            group.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        }
        return group;
    }
}
