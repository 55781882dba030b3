package unnamed;

/** The program's identity as reports and editors show it: its id and a one-line description. */
public class AppInfo {

    private static AppInfo instance;

    public static synchronized AppInfo getInstance() {
        if (instance == null) {
            instance = new AppInfo();
        }
        return instance;
    }

    /** The program's id (its name as a file name). */
    public static String getId() {
        return AppConfig.getInstance().getId();
    }

    /** The program's name and version, the Java runtime and the system. */
    public static String getInfo() {
        AppConfig config = AppConfig.getInstance();
        return config.getDisplayName() + " " + config.getVersionInfo() + " " + AppContext.getRuntimeName() + " "
                + config.getSystemDescription();
    }

    /** The configuration of the program. */
    public AppConfig getConfiguration() {
        return AppConfig.getInstance();
    }
}
