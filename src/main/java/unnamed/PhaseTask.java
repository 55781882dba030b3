package unnamed;

/**
 * One report of a detection run (a pipe found, a route end extended): the run it belongs to, its
 * mode and outcome, the shape it made and, for a route, the vertex reached and its key.
 */
public class PhaseTask {

    private final Context2 item;
    private DetectionMode mode;
    private Outcome status = Outcome.PENDING;
    private Entry result;
    private String key;
    private int pointIndex = -1;
    private double ratio;
    private int level;
    private String message;

    public PhaseTask(Context2 item) {
        this.item = item;
    }

    /** Tells the listeners at once of a step of the run that ends with the outcome (and message). */
    public static void post(Context2 item, DetectionMode mode, Outcome outcome, Entry result, String message) {
        PhaseTask task = new PhaseTask(item);
        task.setMode(mode);
        task.setOutcome(outcome);
        task.setResult(result);
        task.message = message;
        TaskManager.notifyListeners(new ProgressEvent(task));
    }

    /** The run reported on. */
    public Context2 getItem() {
        return item;
    }

    public DetectionMode getMode() {
        return mode;
    }

    public void setMode(DetectionMode mode) {
        this.mode = mode;
    }

    public Outcome getStatus() {
        return status;
    }

    public void setOutcome(Outcome outcome) {
        this.status = outcome;
    }

    public Entry getResult() {
        return result;
    }

    public void setResult(Entry result) {
        this.result = result;
    }

    /** The route being extended is the result. */
    public void setReading(IntReading reading) {
        setResult(reading);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getPointIndex() {
        return pointIndex;
    }

    public void setPointIndex(int pointIndex) {
        this.pointIndex = pointIndex;
    }

    /** The width of the shape found. */
    public double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    /** The number of edges of the shape found. */
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getMessage() {
        return message;
    }
}
