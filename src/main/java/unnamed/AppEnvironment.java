package unnamed;

import java.nio.file.Path;

/** Where the program works: the workspace folder of the program's settings. */
public final class AppEnvironment {

    private static final AppEnvironment INSTANCE = new AppEnvironment();

    private AppEnvironment() {
    }

    public static AppEnvironment getInstance() {
        return INSTANCE;
    }

    /** The workspace folder (AppConfig's: the one set, else the program's home). */
    public Path getWorkingPath() {
        return AppConfig.getInstance().getWorkspaceDir();
    }
}
