package unnamed;

import geometry.Point34;
import geometry.Vector2;

/** One waypoint of a camera path ({@link Budget2}): its line, offset, turn angle about an axis round a pivot, time and notes. */
public class Item2 implements ConfigNode {
    private int id;
    private final Vector2 position;
    private final float angle;
    private final Vector2 axis;
    private final Point34 pivot;
    private long time;
    private final String notes;
    private String label = "";

    public Item2(int id, Vector2 position, float angle, Vector2 axis, Point34 pivot, long time, String notes) {
        this.id = id;
        this.position = position;
        this.angle = angle;
        this.axis = axis;
        this.pivot = pivot;
        this.time = time;
        this.notes = notes;
    }

    /** The turn axis of an item group: the x, y or z axis as the group's name ends, else the vertical (z). */
    public static Vector2 vectorFor(String group) {
        String name = group == null ? "" : group.trim().toLowerCase();
        if (name.endsWith("x")) {
            return new Vector2(1, 0, 0);
        }
        if (name.endsWith("y")) {
            return new Vector2(0, 1, 0);
        }
        return new Vector2(0, 0, 1);
    }

    public int getId() { return id; }
    public Vector2 getPosition() { return position; }
    public float getAngle() { return angle; }
    public Vector2 getAxis() { return axis; }
    public Point34 getPivot() { return pivot; }
    public long getTime() { return time; }
    public String getNotes() { return notes; }

    /** Renumbers the waypoint: its id is its place in the path. */
    public void setIndex(int index) { id = index; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    /** The waypoint's duration in ms: its time. */
    public long getAmount() { return time; }
    public void setAmount(long amount) { time = amount; }
    /** The turn angle in degrees. */
    public double getHeading() { return angle * 180.0 / Math.PI; }
    /** The axis the waypoint turns about, as the placement editor names it: its label. */
    public String getType() { return label; }
    /** The same as {@link #getTime()}. */
    public long getDuration() { return time; }
    /** The same as {@link #getNotes()}. */
    public String getNote() { return notes; }
    /** The same as {@link #getId()}. */
    public int getIndex() { return id; }
}
