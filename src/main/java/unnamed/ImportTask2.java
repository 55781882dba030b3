package unnamed;

import java.nio.file.Path;

/** The import of a point-cloud file into a cloud's cache, in the background, its progress on the panel. */
public class ImportTask2 extends BackgroundTask {

    private final ImportedPointCloud cloud;
    private final Path path;

    public ImportTask2(ImportedPointCloud cloud, ProgressPanel progressPanel, Project project, Path path,
            CloudType cloudType, MessageSink messageSink) {
        super(progressPanel);
        this.cloud = cloud;
        this.path = path;
    }

    @Override
    public Integer doInBackground() {
        super.doInBackground();
        return cloud.importFile(path, this, true) ? 1 : 0;
    }
}
