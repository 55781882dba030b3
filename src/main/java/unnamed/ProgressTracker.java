package unnamed;

/**
 * Follows a job through its stages (zones of its parent's progress): each new status starts the
 * next stage and is told to the parent's progress.
 */
public class ProgressTracker {

    private final ParentLink parentLink;
    private final ParentLink[] zones;
    private int stage = -1;

    public ProgressTracker(ParentLink parentLink, ParentLink[] zones) {
        this.parentLink = parentLink;
        this.zones = zones;
    }

    /** The link to the progress this tracker reports to. */
    public ParentLink getParentLink() {
        return parentLink;
    }

    /** The stage now under way (-1 before the first status). */
    public int getStage() {
        return stage;
    }

    /** Ends the current stage and starts the next with the message, told to the parent's progress. */
    public void setStatus(Messages message) {
        if (stage >= 0 && stage < zones.length) {
            zones[stage].getProgress().complete(message);
        }
        if (stage < zones.length) {
            stage++;
        }
        parentLink.getProgress().notifyListener(message);
    }
}
