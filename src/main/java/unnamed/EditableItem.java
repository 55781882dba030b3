package unnamed;

import geometry.Matrix2;

/** A reference system the user made and may edit; it may be in the trash (then the lists leave it out). */
public class EditableItem extends SelectedKey implements Item3 {

    private boolean trashed;

    public EditableItem(String id, Matrix2 transform, Context kind, String name, String description) {
        super(id, transform, kind, name, description);
    }

    public boolean isTrashed() {
        return trashed;
    }

    /** The system this one's matrix is given in: the world system of the session (null when there is none). */
    public InputSource2 getSource() {
        return getCamera().getWorld();
    }

    /** Places the directory's archive in the reference system (see Catalog.apply). */
    public static void applyTo(SelectedKey system, Directory directory) {
        Catalog.apply(system, directory, null);
    }
}
