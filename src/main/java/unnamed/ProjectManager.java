package unnamed;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import app.spatial.PatchService;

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

    /** The render layers of the current project: those of its entries that own one. */
    public List<RenderLayer> getLayers() {
        List<RenderLayer> layers = new ArrayList<>();
        for (Object entry : getCurrentBuild().getEntries()) {
            if (entry instanceof LayerOwner) {
                layers.add(((LayerOwner) entry).getLayer());
            }
        }
        return layers;
    }

    /** The primitives (patches) the program's patch service made. */
    public List<String> getPrimitives() {
        return new ArrayList<>(PatchService.getInstance().getPatches());
    }
}
