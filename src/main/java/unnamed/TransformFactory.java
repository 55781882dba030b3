package unnamed;

import org.jogamp.java3d.TransformGroup;

/** Makes the named transform groups of a scene graph. */
public final class TransformFactory {

    private TransformFactory() {
    }

    /** A new transform group with the name, pickable or not. */
    public static TransformGroup create(String name, boolean pickable) {
        TransformGroup group = new TransformGroup();
        group.setName(name);
        group.setPickable(pickable);
        return group;
    }
}
