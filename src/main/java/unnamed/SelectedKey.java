package unnamed;

import geometry.Matrix2;

/**
 * A reference system the user can select to see coordinates in: besides what every system has,
 * a description. The system with no matrix is the world system.
 */
public class SelectedKey extends InputSource2 {

    private final String description;

    public SelectedKey(String id, Matrix2 transform, Context kind, String name, String description) {
        super(id, transform, kind, name);
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
