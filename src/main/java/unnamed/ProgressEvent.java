package unnamed;

/** Tells the task manager's listeners how a task stands. */
public class ProgressEvent {

    private final PhaseTask task;

    public ProgressEvent(PhaseTask task) {
        this.task = task;
    }

    public PhaseTask getTask() {
        return task;
    }
}
