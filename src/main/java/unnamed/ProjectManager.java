package unnamed;

import java.nio.file.Paths;

/** The program's current project ("build"), as the help page's build information names it. */
public class ProjectManager {
    private static final ProjectManager instance = new ProjectManager();

    public static ProjectManager getInstance() {
        return instance;
    }

    /** The current workspace's project, else one standing for the program itself. */
    public Project getCurrentBuild() {
        Project project = Workspace.getCurrentProject();
        if (project != null) {
            return project;
        }
        AppConfig config = AppConfig.getInstance();
        return new Project(config.getDisplayName(), Paths.get(config.getDataDir()));
    }
}
