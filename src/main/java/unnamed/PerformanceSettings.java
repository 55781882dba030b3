package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * The display performance settings: the quality tier of the panoramas, the detail level of the 3D
 * views and the grid size (tiles across and down). Written as name=value lines into the workspace's
 * settings folder, read back from there; put in force by {@link #apply}.
 */
public class PerformanceSettings {

    /** The settings file in the workspace's settings folder. */
    static final String FILE_NAME = "performance.properties";

    /** The highest tier and detail this machine is given: by the memory and the processors the program has. */
    static final QualityTier maxTier = detectTier();
    static final DetailLevel maxDetail = detectDetail();

    private QualityTier tier;
    private DetailLevel detail;
    private boolean automatic;
    int primaryLimit;
    int secondaryLimit;

    private PerformanceSettings(QualityTier tier, DetailLevel detail, boolean automatic, int primaryLimit, int secondaryLimit) {
        update(tier, detail, automatic, primaryLimit, secondaryLimit);
    }

    private static QualityTier detectTier() {
        long memory = Runtime.getRuntime().maxMemory();
        if (memory >= 2L << 30) {
            return QualityTier.HIGH;
        }
        return memory >= 1L << 30 ? QualityTier.MEDIUM : QualityTier.NONE;
    }

    private static DetailLevel detectDetail() {
        int processors = Runtime.getRuntime().availableProcessors();
        if (processors >= 4) {
            return DetailLevel.MEDIUM;
        }
        return processors >= 2 ? DetailLevel.LOW : DetailLevel.VERY_LOW;
    }

    /** The settings this machine is given: its highest tier and detail, the grid size in force. */
    public static PerformanceSettings detectDefaults() {
        return new PerformanceSettings(maxTier, maxDetail, true, GridSource.getSize(false), GridSource.getSize(true));
    }

    /** The settings saved in the current workspace's settings folder, else the machine's defaults. */
    public static PerformanceSettings currentSaved() {
        PerformanceSettings settings = detectDefaults();
        Workspace workspace = Workspace.getInstance();
        Path file = (workspace != null ? workspace.getConfigDir() : AppConfig.getInstance().getHomeDir()).resolve(FILE_NAME);
        if (Files.isRegularFile(file)) {
            Properties saved = new Properties();
            try (InputStream in = Files.newInputStream(file)) {
                saved.load(in);
                settings.update(QualityTier.valueOf(saved.getProperty("tier", settings.tier.name())),
                        DetailLevel.valueOf(saved.getProperty("detail", settings.detail.name())),
                        Boolean.parseBoolean(saved.getProperty("automatic", "true")),
                        Integer.parseInt(saved.getProperty("primaryLimit", String.valueOf(settings.primaryLimit))),
                        Integer.parseInt(saved.getProperty("secondaryLimit", String.valueOf(settings.secondaryLimit))));
            } catch (IOException | IllegalArgumentException e) {
                Log.logger.warn(Log.stackTrace(e));
            }
        }
        return settings;
    }

    /** Whether the settings cannot be changed now: the current workspace is busy. */
    public static boolean isBusy() {
        Workspace workspace = Workspace.getInstance();
        return workspace != null && workspace.isBusy();
    }

    /** Sets the settings; the tier and detail are kept within this machine's highest. */
    public void update(QualityTier tier, DetailLevel detail, boolean automatic, int primaryLimit, int secondaryLimit) {
        this.tier = tier.ordinal() > maxTier.ordinal() ? maxTier : tier;
        this.detail = detail.ordinal() > maxDetail.ordinal() ? maxDetail : detail;
        this.automatic = automatic;
        this.primaryLimit = primaryLimit;
        this.secondaryLimit = secondaryLimit;
    }

    public void copyFrom(PerformanceSettings other) {
        update(other.tier, other.detail, other.automatic, other.primaryLimit, other.secondaryLimit);
    }

    public QualityTier getTier() {
        return tier;
    }

    public DetailLevel getDetail() {
        return detail;
    }

    /**
     * Puts the settings in force: the panoramas' quality tier (none when not enabled), the current
     * workspace's detail level and the grid size.
     */
    public void apply(boolean enabled) {
        GraphicsSettings.setQualityLevel(enabled ? tier : QualityTier.NONE);
        Workspace workspace = Workspace.getInstance();
        if (workspace != null) {
            workspace.setDetailLevel(detail);
        }
        GridSource.setSize(false, primaryLimit);
        GridSource.setSize(true, secondaryLimit);
    }

    /** Writes the settings as name=value lines. */
    public void dump(PrintWriter out) {
        out.println("tier=" + tier.name());
        out.println("detail=" + detail.name());
        out.println("automatic=" + automatic);
        out.println("primaryLimit=" + primaryLimit);
        out.println("secondaryLimit=" + secondaryLimit);
    }
}
