package unnamed;

import geometry.Bounds2;
import geometry.Transform;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A sequence of the 4D schedule: the tasks (its children) that move elements over time, within the
 * schedule's time window (its project's start and end), placed by the sequence's transform. Attached
 * to the playback clock, it moves its tasks' elements as the clock's time goes on.
 */
public class CameraSequence extends Element3 implements TimelineListener {
    private final int id;
    private final String description;
    /** 0 for a sequence of tasks, 1 for one that holds a calendar event ({@link Task4}). */
    private int kind;
    private Task4 payload;
    private long offset;
    private final Project project;
    private final List<CameraSequence> sequences = new ArrayList<>();
    private boolean expanded;
    private boolean attached;
    /** The kind of sequence its dialog chose, or null (a full sequence). */
    private SequenceType type;
    /** The clock's time the sequence was last moved to, or null before it was played. */
    private volatile Long playedTime;

    public CameraSequence(int id, String name, String description, long offset, Transform transform) {
        super(null, new Metrics());
        this.id = id;
        this.name = name;
        this.description = description;
        this.offset = offset;
        this.project = new Project(name, null);
        setTransform(transform);
    }

    /** A sequence made from another's data: its id, name, description, offset and placement (no tasks). */
    public CameraSequence(CameraSequence data) {
        this(data.id, data.name, data.description, data.offset, new Transform(data.transform));
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public SequenceType getType() {
        return type;
    }

    public void setType(SequenceType type) {
        this.type = type;
    }

    public int getKind() {
        return kind;
    }

    /** The calendar event the sequence holds, or null. */
    public Task4 getPayload() {
        return payload;
    }

    /** Keeps the calendar event in the sequence, which then holds one. */
    public void save(Task4 event) {
        this.payload = event;
        this.kind = 1;
    }

    public void setTransform(Transform transform) {
        this.transform = transform != null ? transform : new Transform();
        if (transform == null) {
            this.transform.setIdentity();
        }
    }

    /** The schedule's time window the tasks are placed in. */
    public Project getProjectEvent() {
        return project;
    }

    /** The tasks of the sequence. */
    public List<Task3> getElements() {
        List<Task3> tasks = new ArrayList<>();
        for (Element3 e : children) {
            if (e instanceof Task3) {
                tasks.add((Task3) e);
            }
        }
        return tasks;
    }

    /** The tasks of the sequence, as schedule items. */
    public List<PageItem> getItems() {
        return new ArrayList<>(getElements());
    }

    public void addItem(Task3 task) {
        addChild(task);
        task.sequence = this;
    }

    public void removeTask(Task3 task) {
        removeChild(task);
    }

    /** Makes the tasks children of the sequence; those it has already stay where they are. */
    public void setChildren(List<Task3> tasks) {
        for (Task3 task : tasks) {
            if (!children.contains(task)) {
                addItem(task);
            }
        }
    }

    public Task3 findTask(String name) {
        for (Task3 task : getElements()) {
            if (task.getName().equals(name)) {
                return task;
            }
        }
        return null;
    }

    /** The number of sequences inside this one. */
    public int getChildCount() {
        return sequences.size();
    }

    /**
     * Whether the sequence is the schedule's last level: one inside another sequence. Such a sequence is worked on
     * through the one that holds it; the page actions (add, edit, delete, move) refuse it.
     */
    public boolean isLastLevel() {
        return sequence != null && sequence != this;
    }

    /** The file the page is exported to: its name, in the working folder. */
    public String getFilePath() {
        return getName();
    }

    /**
     * Exports the page: the string table its reader needs, the page (name, start, end, as {@link Element3#write}
     * writes it), the count of its tasks then each task ({@link Task3#write}); with a selection, only the tasks
     * moving a selected element.
     */
    public void export(ExportWriter out, String version, String stringTable, List<Account> selection, boolean realtime,
            java.nio.file.Path root) throws java.io.IOException {
        out.writeUTF(stringTable);
        write(out, version, realtime, root);
        List<Task3> tasks = new ArrayList<>();
        for (Task3 task : getElements()) {
            if (selection == null || selection.contains(task.getElement())) {
                tasks.add(task);
            }
        }
        out.writeInt(tasks.size());
        for (Task3 task : tasks) {
            task.write(out, version, realtime, root);
        }
        out.flush();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /** The first task's start, or the window's start when there is no task. */
    @Override
    public Calendar getStartCalendar() {
        Calendar first = null;
        for (Task3 task : getElements()) {
            if (first == null || task.getStartCalendar().before(first)) {
                first = task.getStartCalendar();
            }
        }
        startCalendar.setTimeInMillis((first != null ? first : project.getStartTime()).getTimeInMillis());
        return startCalendar;
    }

    /** The last task's end, or the window's end when there is no task. */
    @Override
    public Calendar getEndCalendar() {
        Calendar last = null;
        for (Task3 task : getElements()) {
            if (last == null || task.getEndCalendar().after(last)) {
                last = task.getEndCalendar();
            }
        }
        endCalendar.setTimeInMillis((last != null ? last : project.getEndTime()).getTimeInMillis());
        return endCalendar;
    }

    /** The sequences of the list, other than this one, whose time ranges meet this one's. */
    public List<CameraSequence> findOverlapping(List<CameraSequence> tracks) {
        List<CameraSequence> found = new ArrayList<>();
        long start = getStartCalendar().getTimeInMillis();
        long end = getEndCalendar().getTimeInMillis();
        for (CameraSequence other : tracks) {
            if (other != this && other.getStartCalendar().getTimeInMillis() <= end
                    && other.getEndCalendar().getTimeInMillis() >= start) {
                found.add(other);
            }
        }
        return found;
    }

    public boolean isAttached() {
        return attached;
    }

    public void setAttached(boolean attached) {
        this.attached = attached;
    }

    /** Attached to the clock: the tasks work out their times again. */
    public void onAttached() {
        for (Task3 task : getElements()) {
            task.updateSchedule();
        }
    }

    /** Detached from the clock: the elements stay where the clock left them. */
    public void onDetached() {
    }

    /** Moves each task's element to where it is at the time. */
    @Override
    public void onTimeChanged(long start, long time) {
        this.playedTime = time;
        for (Task3 task : getElements()) {
            task.applyFrame(time - start, time, null, false);
        }
    }

    @Override
    public Calendar getCurrentTime() {
        Long time = this.playedTime;
        if (time == null) {
            return super.getCurrentTime();
        }
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(time);
        return current;
    }

    @Override
    public void onStateChanged(PlaybackState oldState, PlaybackState newState) {
    }

    @Override
    public void onTrackChanged(CameraSequence track) {
    }

    @Override
    public boolean paintItem(boolean render, Bounds2 bounds, Graphics2D img, Calendar start, PaintState state, HitState cur, int width) {
        return false;
    }

    @Override
    public boolean paintBar(boolean render, Bounds2 bounds, Graphics2D img, Calendar start, PaintState state, HitState cur, int width) {
        return false;
    }
}
