package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.Date;

/**
 * A folder of the project tree as the labelling and import tools make it: it stands for an
 * {@link Archive}, made under the archive of its parent folder.
 */
public class Folder {

    private final Archive archive;

    public Folder(@NonNull Archive archive) {
        this.archive = archive;
    }

    /**
     * A new folder of that name under the parent folder (or standing alone without one).
     *
     * @param folder   whether the archive is marked as a folder
     * @param editable whether entries may be put into it
     * @param created  its creation date (now when null)
     */
    public static Folder create(@Nullable Workspace workspace, String name, @Nullable Folder parent,
                                boolean folder, boolean editable, @Nullable Date created) {
        Archive archive = new Archive(workspace);
        archive.setName(name, false);
        archive.setFlag(0, folder);
        archive.setFlag(1, editable);
        archive.setCreated(created != null ? created : new Date());
        if (parent != null) parent.archive.addChild(archive);
        return new Folder(archive);
    }

    /** The archive the folder stands for. */
    public Archive getArchive() {
        return archive;
    }
}
