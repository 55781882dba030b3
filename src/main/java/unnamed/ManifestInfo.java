package unnamed;

import java.io.File;

/**
 * Where a project's data comes from, as a project takes it (AppInstall.setManifest / setSource): the
 * folders it caches and unpacks into, whether it may only be read, its path and query, and the prefix
 * and suffix its data key is made of.
 */
public class ManifestInfo {

    private final File cacheDir;
    private final File tempDir;
    private final boolean readOnly;
    private final String path;
    private final String query;
    private final String prefix;
    private final String suffix;

    public ManifestInfo(File cacheDir, File tempDir, boolean readOnly, String path, String query, String prefix,
            String suffix) {
        this.cacheDir = cacheDir;
        this.tempDir = tempDir;
        this.readOnly = readOnly;
        this.path = path;
        this.query = query;
        this.prefix = prefix;
        this.suffix = suffix;
    }

    public File getCacheDir() {
        return cacheDir;
    }

    public File getTempDir() {
        return tempDir;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public String getPath() {
        return path;
    }

    public String getQuery() {
        return query;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getSuffix() {
        return suffix;
    }
}
