package unnamed;

import geometry.Bounds2;
import geometry.Transform;

import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * An element of the 4D schedule: a camera sequence or one of its tasks. It has a name, a start and
 * an end, a placement (its own matrix, after the sequence's transform), a row in the timeline
 * chart, the elements it follows (children: a task starts when the last of them ends) and the ones
 * that follow it (parents), and the problems found in its dates.
 */
public abstract class Element3 implements PageItem {

    private static String[] flags;

    public static void setFlags(String[] value) {
        flags = value;
    }

    protected String name = "";
    protected int y;
    protected Calendar startCalendar = Calendar.getInstance();
    protected Calendar endCalendar = Calendar.getInstance();
    /** The placement of the element: the sequence's transform, then its own matrix. */
    protected Transform transform = new Transform();
    /** The element's own matrix, or null. */
    protected Transform matrix;
    /** The sequence the element belongs to (a sequence's own is its enclosing one, or null). */
    protected CameraSequence sequence;
    protected final Element3 owner;
    protected boolean highlighted;
    protected boolean selected;
    protected final List<Element3> children = new ArrayList<>();
    protected final List<Element3> parents = new ArrayList<>();
    /** The problems found in the element's dates, by kind. */
    protected final MultiValueLog problems = new MultiValueLog();
    private final Metrics metrics;
    private String stringTable = "";

    protected Element3(Element3 parent, Metrics metrics) {
        this.owner = parent;
        this.metrics = metrics;
        this.transform.setIdentity();
        // A task takes its holder as its sequence, while anything else inherits its holder's
        // sequence. With no holder, the sequence stays null.
        if (parent instanceof CameraSequence) {
            this.sequence = (CameraSequence) parent;
        } else if (parent != null) {
            this.sequence = parent.sequence;
        }
    }

    public Metrics getMetrics() {
        return metrics;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Calendar getStartCalendar() {
        return startCalendar;
    }

    public void setStartCalendar(Calendar calendar) {
        // Only the time in ms is copied into the existing instance, so anyone holding the calendar
        // from getStartCalendar sees the change. Passing the element's own calendar does nothing,
        // and null throws.
        if (calendar != startCalendar) {
            startCalendar.setTimeInMillis(calendar.getTimeInMillis());
        }
    }

    /** Sets the start to the time; none (null) leaves the start as it is. */
    public void setStartTime(Calendar time) {
        if (time != null) {
            setStartCalendar(time);
        }
    }

    /** Puts the element in the sequence. */
    public void setSequence(CameraSequence sequence) {
        this.sequence = sequence;
    }

    public Calendar getEndCalendar() {
        return endCalendar;
    }

    public void setEndCalendar(Calendar calendar) {
        // Same rule as the start: the field instance is kept and only its time in ms is copied.
        if (calendar != endCalendar) {
            endCalendar.setTimeInMillis(calendar.getTimeInMillis());
        }
    }

    /** When the element may start: when the last of the elements it follows ends, else its own start. */
    public Calendar getBaseCalendar() {
        Calendar base = null;
        // Children with no end are skipped, and of equal ends the first one found is kept. This
        // returns the child's or the element's own calendar, not a copy, so changing the result
        // moves that element.
        for (Element3 child : children) {
            Calendar end = child.getEndCalendar();
            if (end != null && (base == null || end.after(base))) {
                base = end;
            }
        }
        return base != null ? base : startCalendar;
    }

    public Transform getTransform() {
        return transform;
    }

    /** The element's placement in the world: its sequence's transform, then its own matrix. */
    public Transform computeWorldMatrix() {
        Transform world = new Transform();
        world.setIdentity();
        // A sequence never applies its own transform to itself. Only the direct sequence's
        // transform field is used, so the result is identity, then that transform, then the
        // element's matrix.
        if (sequence != null && sequence != this) {
            world.mul(sequence.getTransform());
        }
        if (matrix != null) {
            world.mul(matrix);
        }
        return world;
    }

    public boolean isCritical() {
        return !problems.isEmpty();
    }

    public MultiValueLog getFormatter() {
        return problems;
    }

    /** The element that holds this one (a task's sequence), or null. */
    public Element3 getOwner() {
        return owner;
    }

    /** The time the element takes, in ms: from its start to its end. */
    public long getDuration() {
        // The result is negative when the end is before the start.
        return getEndCalendar().getTimeInMillis() - getStartCalendar().getTimeInMillis();
    }

    /** The names of the elements it follows, joined by the separator. */
    public String getPreTask(String separator) {
        return joinNames(children, separator);
    }

    /** The names of the elements that follow it, joined by the separator. */
    public String getPostTask(String separator) {
        return joinNames(parents, separator);
    }

    private static String joinNames(List<Element3> elements, String separator) {
        StringBuilder names = new StringBuilder();
        for (Element3 e : elements) {
            // The separator only goes between names, so an empty list gives "".
            if (names.length() > 0) {
                names.append(separator);
            }
            names.append(e.getName());
        }
        return names.toString();
    }

    public List<Element3> getChildren() {
        return children;
    }

    public List<Element3> getParents() {
        return parents;
    }

    public void addChild(Element3 child) {
        // Duplicates are skipped using equals, so each element is followed at most once.
        if (!children.contains(child)) {
            children.add(child);
        }
    }

    public void removeChild(Element3 child) {
        children.remove(child);
    }

    public void addParent(Element3 parent) {
        // As with children, a parent already in the list is not added again.
        if (!parents.contains(parent)) {
            parents.add(parent);
        }
    }

    public void removeParent(Element3 parent) {
        parents.remove(parent);
    }

    public void setStringTable(String stringTable) {
        this.stringTable = stringTable;
    }

    /** The outermost sequence the element belongs to. */
    public Element3 getRootSequence() {
        Element3 root = this instanceof CameraSequence ? this : sequence;
        // The walk stops at the first sequence that has no sequence or is its own sequence.
        while (root != null && root.sequence != null && root.sequence != root) {
            root = root.sequence;
        }
        return root;
    }

    /** The time the playback clock last moved the element's schedule to (its root sequence's), or its start before that. */
    public Calendar getCurrentTime() {
        Element3 root = getRootSequence();
        // Without the root != this check, a root sequence would call itself forever. The root's
        // branch returns a fresh copy of its start, so callers may change it.
        if (root != null && root != this) {
            return root.getCurrentTime();
        }
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(getStartCalendar().getTimeInMillis());
        return time;
    }

    /** The names of the sequences holding the element, outermost first, then its own. */
    public String getPathText() {
        if (owner == null) {
            return name;
        }
        // Names are joined with the platform's file separator, so the text differs between
        // systems.
        return owner.getPathText() + File.separator + name;
    }

    /** The item whose menu stands for the element's place in the schedule: its sequence (a sequence's own is itself). */
    public PageItem getPageItem() {
        return sequence != null ? sequence : this;
    }

    /** What the element shows in the scene: a task's element when it is a scene item, else null. */
    public SceneItem getSceneItem() {
        return this instanceof Task3 task && task.getElement() instanceof SceneItem item ? item : null;
    }

    public int getYPosition() {
        return y;
    }

    public boolean setY(int y) {
        // This always returns true.
        this.y = y;
        return true;
    }

    public String getTypeName() {
        return getClass().getSimpleName();
    }

    /** Draws the element's label in the tree column of the chart; true when the pointer is over it. */
    public abstract boolean paintItem(boolean render, Bounds2 bounds, Graphics2D img, Calendar start, PaintState state, HitState cur, int width);

    /** Draws the element's bar in the time column of the chart; true when the pointer is over it. */
    public abstract boolean paintBar(boolean render, Bounds2 bounds, Graphics2D img, Calendar start, PaintState state, HitState cur, int width);

    /** Writes the element's description when it is selected; true if written. */
    public boolean writeSelected(DataOutputStream output) {
        return false;
    }

    public String describe() {
        return name;
    }

    /** Reads what {@link #write} wrote: name, start and end. */
    public void read(DataInputStream input, String stringTable) {
        // With no input, the element and its string table are left as they are.
        if (input == null) {
            return;
        }
        setStringTable(stringTable);
        try {
            // The order here (name, start, end) must match the order of write.
            name = input.readUTF();
            startCalendar.setTimeInMillis(input.readLong());
            endCalendar.setTimeInMillis(input.readLong());
        } catch (IOException e) {
            Log.logger.debug(Log.format(e));
        }
    }

    /** Writes the element's name, start and end. */
    public void write(DataOutputStream output, String version, boolean safetyMode, Path root) {
        try {
            // Write failures are thrown as unchecked, unlike read, which only logs them.
            output.writeUTF(name);
            output.writeLong(startCalendar.getTimeInMillis());
            output.writeLong(endCalendar.getTimeInMillis());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes the element as the older files hold it: the same start, position and end. */
    public void writeLegacy(DataOutputStream output, String version, boolean realtime, Path root) {
        // Older files get the same bytes as write, and realtime is passed in the place of
        // safetyMode.
        write(output, version, realtime, root);
    }
}
