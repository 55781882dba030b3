package unnamed;

import org.jogamp.vecmath.Point3d;

/**
 * One element of a model's element table: its kind, name, index, position (in the frame of the
 * object that owns it), value, and whether the user may edit it.
 */
public class ModelElement {

    private ElementType type;
    private String name;
    private int index;
    private final Point3d position = new Point3d();
    private boolean hidden;
    private Object value;
    private boolean editable;
    private boolean shared;
    private boolean inDataSystem;

    /** A new user-defined element, empty and editable. */
    public ModelElement() {
        this(ElementType.USER_DEFINED, "", 0, 0.0, 0.0, 0.0, false, "", true);
    }

    public ModelElement(ElementType type, String name, int index, double x, double y, double z,
            boolean hidden, Object value, boolean editable) {
        this.type = type;
        this.name = name;
        this.index = index;
        this.position.set(x, y, z);
        this.hidden = hidden;
        this.value = value;
        this.editable = editable;
    }

    public ElementType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /** Name under which the element is listed; same as {@link #getName()}. */
    public String getObjectName() {
        return name;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /** Whether the element is shown to others (public). */
    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    /** Whether the position is given in the data system rather than in the owner's frame. */
    public boolean isInDataSystem() {
        return inDataSystem;
    }

    public void setInDataSystem(boolean inDataSystem) {
        this.inDataSystem = inDataSystem;
    }

    public void setPosition(double x, double y, double z) {
        position.set(x, y, z);
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /** Position of the element in the frame of the given owner (a copy). */
    public Point3d getPosition(Account owner) {
        return new Point3d(position);
    }

    /** The element's fields as a table row: type, name, index, x, y, z, value, shared, in data system. */
    public Object[] getData() {
        return new Object[] { type, name, index, position.x, position.y, position.z, value, shared, inDataSystem };
    }

    /** Takes the name, index, position, flags and value of the other element (its type is kept). */
    public void copyFrom(ModelElement other) {
        this.name = other.name;
        this.index = other.index;
        this.position.set(other.position);
        this.hidden = other.hidden;
        this.value = other.value;
        this.editable = other.editable;
        this.shared = other.shared;
        this.inDataSystem = other.inDataSystem;
    }
}
