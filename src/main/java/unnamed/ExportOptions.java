package unnamed;

import geometry.Point33;
import geometry.Vector3;

import java.nio.file.Path;
import java.util.List;

/**
 * The settings and state of one pipe or route detection run: the seed point and its project
 * (attach), the scan sources it samples, what it builds and saves, the known axis and end
 * limits, the shape it refits, the log it writes and the run it belongs to (which cancels it).
 */
public class ExportOptions extends ModelHolder {

    /** The run this detection belongs to (null when none). */
    public Context2 context;
    public final SliceOptions settings = new SliceOptions();
    /** The detection's log: the holder's history. */
    public final MultiValueLog log;
    /** Where intermediate slices and images are saved (null: nowhere). */
    public Path outputDir;
    public boolean reportEnabled;
    public boolean saveIntermediates;
    public boolean buildSection;
    /** The cylinder the detection refits instead of making a new one (null: a new one). */
    public DoubleReading cachedShape;
    public Entry pendingShape;

    /** A known axis direction, in the coordinates of targetOneRange. */
    public Vector3 targetOne;
    public Options targetOneRange;
    /** The end limits of the pipe, in the coordinates of targetTwoRange and targetThreeRange. */
    public Point33 targetTwo;
    public Options targetTwoRange;
    public Point33 targetThree;
    public Options targetThreeRange;

    /** Whether the run may ask the user (bulk runs do not). */
    public boolean interactive = true;
    /** Whether the models fitted before are kept in the results of a bulk run. */
    public boolean keepHistory;
    /** Whether the shapes a bulk run finds are merged with those they touch. */
    public boolean mergeResults;
    private ConfigDefaults defaults;

    public ExportOptions(Context2 context, boolean enabled, double scaleFactor, double shiftFactor) {
        super(context);
        this.context = context;
        this.log = history;
        settings.configure(enabled, scaleFactor, shiftFactor);
    }

    /** Adds the scan sources (the run's items) to sample. */
    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void addItems(List items) {
        super.addItems(items);
    }

    /** The scan sources sampled. */
    public List<Diagnostics> getModels() {
        return getItems();
    }

    /**
     * Places the run at the seed point of the project (the options): attaches it, and samples the
     * project's scan source when no source was added.
     */
    public void setTarget(Point33 point, Options options) {
        attach(point, options);
        SceneModel scene = options != null ? options.getSceneModel() : null;
        if (getModels().isEmpty() && scene != null) addItem(scene.getModel());
    }

    /** The defaults the run's texts are written with. */
    public void setDefaults(ConfigDefaults defaults) {
        this.defaults = defaults;
    }

    /** Text that names the run: the path of its project, empty when none is set. */
    public String getDescriptor() {
        return path == null ? "" : path.toString();
    }

    public boolean isCancelled() {
        return isActive();
    }

    /** The seed point in the coordinates of the options, null before one is attached. */
    public Point33 getStartPoint(Options options) {
        return position != null ? FrameTransform.transform(position, controller, options) : null;
    }

    /** The first end limit in the coordinates of the options, or null. */
    public Point33 getFirstLimit(Options options) {
        return targetTwo != null ? FrameTransform.transform(targetTwo, targetTwoRange, options) : null;
    }

    /** The second end limit in the coordinates of the options, or null. */
    public Point33 getSecondLimit(Options options) {
        return targetThree != null ? FrameTransform.transform(targetThree, targetThreeRange, options) : null;
    }
}
