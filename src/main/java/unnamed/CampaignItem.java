package unnamed;

import java.io.File;
import java.nio.file.Path;

/** The item a view shows: its working folder, an optional plan image (relative to it) and its view settings. */
public class CampaignItem {
    private final Path workingDir;
    private final File image;

    public CampaignItem(Path workingDir, File image) {
        this.workingDir = workingDir;
        this.image = image;
    }

    public Path getWorkingDir() {
        return workingDir;
    }

    public boolean hasImage() {
        return image != null;
    }

    public File getImage() {
        return image;
    }

    public ViewSettings getViewSettings() {
        return ViewSettings.getInstance();
    }
}
