package unnamed;

/** Told when a project is opened, loaded, changed, saved or closed; every method does nothing by default. */
public interface ProjectListener {

    /**
     * Every default is empty, so an implementation overrides only the events it needs.
     */
    default void projectOpened(ProjectEvent event) {
    }

    default void projectLoaded(ProjectEvent event) {
    }

    default void projectChanged(ProjectEvent event) {
    }

    default void projectSaved(ProjectEvent event) {
    }

    default void projectClosed(ProjectEvent event) {
    }

    /** Keeps a listener of the scenes the project loads; a project listener that loads none keeps none. */
    default void addListener(SceneListener listener) {
    }
}
