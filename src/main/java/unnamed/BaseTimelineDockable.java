package unnamed;

import bibliothek.util.Path;

import java.awt.Component;

/**
 * Base of the dockable timeline panels of a workspace (a {@link ClPlatform} panel): the file its
 * layout is kept in and the component it shows.
 */
public abstract class BaseTimelineDockable extends ClPlatform {

    protected BaseTimelineDockable(AppContext6 context, Path storageBasePath) {
        super(context, storageBasePath);
    }

    /** The file the panel's layout is kept in, under the program's folder. */
    protected abstract java.nio.file.Path getLayoutPath();

    /** The component the panel shows. */
    public abstract Component getContentComponent();
}
