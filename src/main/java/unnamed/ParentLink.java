package unnamed;

/**
 * A zone of a parent progress, from start to end percent, counted by its own progress of a number of
 * steps (one unless given); a child progress reaches its parent through it.
 */
public class ParentLink {

    private final float start;
    private final float end;
    private final Progress progress;

    public ParentLink(float start, float end) {
        this(start, end, 1);
    }

    public ParentLink(float start, float end, int steps) {
        this.start = start;
        this.end = end;
        this.progress = new BoundedProgress(steps);
    }

    public Progress getProgress() {
        return progress;
    }
}
