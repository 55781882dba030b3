package unnamed;

import app.spatial.PatchService;

/** The patch service's project as a debug item of a ProjectPanel's list: it shows how many patches were made. */
public class DebugItem extends ProjectItem {

    public DebugItem(PatchService service) {
        super(service);
    }

    @Override
    public String toString() {
        return String.valueOf(service.getPatchCount());
    }
}
