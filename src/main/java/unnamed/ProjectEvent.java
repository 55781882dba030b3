package unnamed;

/** An event about a project (opened, loaded, changed, saved, closed); its source is the project. */
public class ProjectEvent extends java.util.EventObject {

    public ProjectEvent(Object project) {
        super(project);
    }
}
