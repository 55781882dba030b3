package unnamed;

import java.io.File;
import java.util.List;

import app.spatial.PatchService;

/** The patch service's project as an item of a ProjectPanel's list: files are added to its entries. */
public class ProjectItem {

    protected final PatchService service;

    public ProjectItem(PatchService service) {
        this.service = service;
    }

    /** Adds the files to the service's project. */
    public void add(List<File> files) {
        service.openAll(files);
    }

    @Override
    public String toString() {
        Project project = service.getActiveProject();
        return project == null ? "" : project.toString();
    }
}
