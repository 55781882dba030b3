package unnamed;

import geometry.Transform;

/** A marker of a 4D task: an id, a title, the placement it records, when it was set, whether it is active and the time range it covers. */
public class Transaction {
    private final String id;
    private final String title;
    private final Transform transform;
    private final long time;
    private final boolean active;
    private final long startMillis;
    private final long endMillis;

    public Transaction(String id, String title, Transform transform, long time, boolean active, long startMillis, long endMillis) {
        this.id = id;
        this.title = title;
        this.transform = transform;
        this.time = time;
        this.active = active;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Transform getTransform() {
        return transform;
    }

    public long getStartMillis() {
        return startMillis;
    }

    public long getEndMillis() {
        return endMillis;
    }

    /** The time the marker covers, in ms. */
    public long getDuration() {
        return endMillis - startMillis;
    }
}
