package unnamed;

import geometry.Matrix2;
import geometry.Point33;
import geometry.Point34;
import geometry.Vector3;
import geometry.Vector2;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Vector3d;

/**
 * A camera path: the waypoints ({@link Item2}) that views are moved through, in line order. Each
 * waypoint turns by its angle (radians) about its axis round its pivot and moves by its offset,
 * over its time in ms; a 4D task ({@link Task3}) moves its element along the path.
 */
public class Budget2 implements ItemLists {
    private static int[] flags;

    final List<Item2> items = new ArrayList<>();
    private String name = "";
    private int mode;
    /** When the path was made or last saved. */
    private final java.util.Calendar date = java.util.Calendar.getInstance();
    /** The placement reached at the end of each waypoint, made on first use; reset drops it. */
    private List<Matrix2> ends;

    /** A holder nothing fills: always null. */
    public static int[] getFlags() {
        return flags;
    }

    public List<Item2> getItems() {
        return items;
    }

    public void removeItem(Item2 item) {
        items.remove(item);
        reset();
    }

    /** Adds a transition to the given line: moved by offset, turned by angle about axis round pivot, over duration ms. */
    public Item2 addTransition(int line, Vector2 offset, double angle, Vector2 axis, Point34 pivot, int duration, String notes) {
        Item2 item = new Item2(line, offset, (float) angle, axis, pivot, duration, notes);
        items.add(Math.min(Math.max(line, 0), items.size()), item);
        reset();
        return item;
    }

    /** Adds a waypoint by hand at the end of the path: its number, offset, turn angle (radians) about the axis round the pivot, time (ms) and notes. */
    public Item2 addItem(int id, Vector3 offset, float angle, Vector2 axis, Point33 pivot, long time, String notes) {
        Item2 item = new Item2(id, new Vector2(offset), angle, axis, new Point34(pivot), time, notes);
        items.add(item);
        reset();
        return item;
    }

    /** Adds a waypoint captured from a body at the end of the path: its number, offset, turn angle (radians) about the named axis (its type, see {@link Item2#vectorFor}), time (ms) and note. */
    public Item2 addItem(int id, Vector2 offset, float angle, String type, long time, String note) {
        Item2 item = new Item2(id, new Vector2(offset), angle, Item2.vectorFor(type), new Point34(), time, note);
        item.setLabel(type);
        items.add(item);
        reset();
        return item;
    }

    /** The same as {@link #save()}. */
    public void refresh() {
        save();
    }

    /** Keeps the edits: the waypoints are numbered in their order and the path's timing worked out again. */
    public void save() {
        date.setTimeInMillis(System.currentTimeMillis());
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setIndex(i);
        }
        reset();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The text the path is shown by: its name. */
    public java.util.Calendar getDate() {
        return date;
    }

    public String getText() {
        return name;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** The waypoints, each a segment of the path. */
    public List<Item2> getSegments() {
        return items;
    }

    /** The time the whole path takes, in ms. */
    public long getLength() {
        long length = 0;
        for (Item2 item : items) {
            length += Math.max(0, item.getTime());
        }
        return length;
    }

    /** The same as {@link #getLength()}. */
    public long getDuration() {
        return getLength();
    }

    /** Forgets the placements worked out so far (after the waypoints changed). */
    public void reset() {
        ends = null;
    }

    /** The placement after the segments before the index and the fraction (0..1) of the indexed one. */
    public Matrix2 getSegment(int index, float fraction) {
        Matrix2 m = new Matrix2();
        m.setIdentity();
        if (index < 0 || items.isEmpty()) {
            return m;
        }
        index = Math.min(index, items.size() - 1);
        if (index > 0) {
            m.set(endOf(index - 1));
        }
        Matrix2 step = step(items.get(index), Math.max(0f, Math.min(1f, fraction)));
        step.mul(m);
        return step;
    }

    /** The placement at the active time of a path started at the start time; flags[0] tells whether the path is over. */
    public Matrix2 getTransformAt(long start, long active, boolean[] flags) {
        long elapsed = active - start;
        boolean over = elapsed >= getLength();
        if (flags != null && flags.length > 0) {
            flags[0] = over;
        }
        if (items.isEmpty() || elapsed <= 0) {
            return getSegment(0, 0f);
        }
        for (int i = 0; i < items.size(); i++) {
            long time = Math.max(0, items.get(i).getTime());
            if (elapsed < time) {
                return getSegment(i, time == 0 ? 1f : (float) elapsed / time);
            }
            elapsed -= time;
        }
        return getPosition();
    }

    /** The placement at the end of the path. */
    public Matrix2 getPosition() {
        return getSegment(items.size() - 1, 1f);
    }

    /** Writes the path: name, mode, then each waypoint (line, offset, angle, axis, pivot, time, notes). */
    public void write(DataOutputStream output, String version, boolean realtime, Path root) throws IOException {
        output.writeUTF(name);
        output.writeInt(mode);
        output.writeInt(items.size());
        for (Item2 item : items) {
            output.writeInt(item.getId());
            writeTuple(output, item.getPosition());
            output.writeFloat(item.getAngle());
            writeTuple(output, item.getAxis());
            writeTuple(output, item.getPivot());
            output.writeLong(item.getTime());
            output.writeUTF(item.getNotes() == null ? "" : item.getNotes());
        }
    }

    /** The name the path's file is proposed under and the path is named by in messages: its name. */
    public String getPath() {
        return name;
    }

    /**
     * Exports the path to a file of its own: the file's format tag and version, then the path as {@link #write}
     * writes it. A path moves no body of a selection, so the selection is not written.
     */
    public void export(ExportWriter output, String format, String version, List<Account> selection, boolean realtime,
            Path root) throws IOException {
        output.writeUTF(format == null ? "" : format);
        output.writeUTF(version == null ? "" : version);
        write(output, version, realtime, root);
        output.flush();
    }

    private static void writeTuple(DataOutputStream output, org.jogamp.vecmath.Tuple3f t) throws IOException {
        output.writeFloat(t == null ? 0f : t.x);
        output.writeFloat(t == null ? 0f : t.y);
        output.writeFloat(t == null ? 0f : t.z);
    }

    private Matrix2 endOf(int index) {
        if (ends == null || ends.size() != items.size()) {
            List<Matrix2> made = new ArrayList<>();
            Matrix2 m = new Matrix2();
            m.setIdentity();
            for (Item2 item : items) {
                Matrix2 next = step(item, 1f);
                next.mul(m);
                m = next;
                made.add(new Matrix2(m));
            }
            ends = made;
        }
        return ends.get(index);
    }

    /** The move of a fraction of one waypoint: the turn round its pivot, then its offset. */
    private static Matrix2 step(Item2 item, float fraction) {
        Matrix2 m = new Matrix2();
        m.setIdentity();
        Vector2 axis = item.getAxis();
        if (axis != null && axis.length() > 0 && item.getAngle() != 0f) {
            Point34 p = item.getPivot() != null ? item.getPivot() : new Point34();
            Matrix2 turn = new Matrix2();
            turn.set(new AxisAngle4d(new Vector3d(axis.x, axis.y, axis.z), item.getAngle() * fraction));
            Matrix2 to = new Matrix2();
            to.setIdentity();
            to.setTranslation(new Vector3d(p.x, p.y, p.z));
            Matrix2 back = new Matrix2();
            back.setIdentity();
            back.setTranslation(new Vector3d(-p.x, -p.y, -p.z));
            m.mul(to, turn);
            m.mul(back);
        }
        Vector2 offset = item.getPosition();
        if (offset != null) {
            m.m03 += offset.x * fraction;
            m.m13 += offset.y * fraction;
            m.m23 += offset.z * fraction;
        }
        return m;
    }

    /** The path's menu in the 4D window ({@link ActionMenuBuilder#buildClipboardActions}). */
    @Override
    public java.util.Collection<ListItem> getItems(MouseContext context) {
        return ItemLists.ofWorkspace(context, ActionMenuBuilder::buildClipboardActions);
    }
}
