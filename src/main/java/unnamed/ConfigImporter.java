package unnamed;

import java.awt.Component;
import java.io.File;

/**
 * Imports the application configuration into a project (AppInstall.importConfig): the project then
 * takes its data from the configuration's folders, with the configuration's product key and category
 * as its data key. The parent is the window the import was asked from (none at the start).
 */
public class ConfigImporter {

    private final ConfigBase config;
    private final Options install;
    private ManifestInfo result;

    public ConfigImporter(Component parent, ConfigBase config, Options install) {
        this.config = config;
        this.install = install;
    }

    /** Makes the source of the project from the configuration; answers whether it could. */
    public boolean run() {
        if (!(config instanceof AppConfig app) || install == null) {
            return false;
        }
        File dataDir = app.getDataDir(install, true).toFile();
        File cacheDir = new File(dataDir, app.getId());
        if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
            Log.logger.warn(cacheDir);
            return false;
        }
        result = new ManifestInfo(cacheDir, dataDir, install.readOnly(), install.getPath(), app.getCategory(),
                app.getProductKey(), app.getCategory());
        return true;
    }

    public ManifestInfo getResult() {
        return result;
    }
}
