package unnamed;

import geometry.Matrix2;

import java.util.Objects;
import java.util.stream.Stream;

/**
 * A coordinate reference system that points can be shown in, imported from or exported to: a
 * name, the kind of system, and the matrix taking its coordinates to world coordinates (none for
 * the world system itself). Its name and id are its properties.
 */
public abstract class InputSource2 implements Context5 {

    protected final String id;
    protected final Context kind;
    protected String name;
    protected Matrix2 transform;

    protected InputSource2(String id, Matrix2 transform, Context kind, String name) {
        this.id = id;
        this.transform = transform;
        this.kind = kind;
        this.name = name == null ? "" : name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The kind of the system. */
    public Context getKind() {
        return kind;
    }

    /** The matrix taking this system's coordinates to world coordinates; null for the world itself. */
    public Matrix2 getTransform() {
        return transform;
    }

    /** The camera the system is shown with: the views' camera. */
    public Camera getCamera() {
        return Session2.getCamera();
    }

    /** Whether the other is the same system (same id), whatever its name now. */
    public boolean isSame(InputSource2 other) {
        return other != null && Objects.equals(id, other.id);
    }

    @Override
    public Stream<Column> getKeys() {
        return Stream.of(ItemField.ID, ItemField.NAME);
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public Object getValue(Column column) {
        if (column == ItemField.ID) {
            return id;
        }
        if (column == ItemField.NAME) {
            return name;
        }
        return null;
    }

    @Override
    public AccessMode getStatus(Column column, Object value) {
        return column == ItemField.ID || column == ItemField.NAME ? AccessMode.READ_ONLY : AccessMode.HIDDEN;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        InputSource2 other = (InputSource2) o;
        return Objects.equals(id, other.id) && kind == other.kind && name.equals(other.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, kind, name);
    }

    @Override
    public String toString() {
        return name;
    }
}
