package unnamed;

/**
 * The box a solid shape ({@link SolidPrimitive}) is made of: a {@link Match} in its owner's
 * workspace and options, named as the shape and kept among the shape's parts, drawn in 3D as a box
 * is (the mesh of its shown faces).
 */
public class BoxEntry extends Match {

    public BoxEntry(Entry owner, Options options, String name, BaseShape shape) {
        super(owner.workspace, options != null ? options : owner.getOptions());
        setName(name, false);
        shape.getChildren().add(this);
    }
}
