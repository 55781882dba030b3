package unnamed;

import geometry.Point2d;
import geometry.Point33;
import geometry.Point34;
import geometry.Transform;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

/**
 * The transform steps of one item, edited in the apply dialog: the item, its properties when the
 * steps were set, the steps ({@link ViewState}s) in order, and the page (a camera sequence with one
 * task moving the item along the steps) made from them for the timeline.
 */
public class Defaults implements JsonConvertible {

    private Event2 item;
    private Map<String, Object> properties = new HashMap<>();
    private List<ViewState> entries = new ArrayList<>();
    /** The correction the item's moves since the steps were set give the page's placement. */
    private Transform transform = Angles.identity();
    private PageNode page;

    public Event2 getItem() {
        return item;
    }

    public void setItem(Event2 item) {
        this.item = item;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, Object> properties) {
        this.properties = properties != null ? new HashMap<>(properties) : new HashMap<>();
    }

    public void setTransform(Transform transform) {
        this.transform = new Transform(transform);
    }

    public List<ViewState> getEntries() {
        return entries;
    }

    public void setEntries(List<ViewState> entries) {
        this.entries = new ArrayList<>(entries);
    }

    public int getEntryCount() {
        return entries.size();
    }

    /** The step at the index, or null when there is none (no row selected). */
    public ViewState getEntry(int index) {
        return index >= 0 && index < entries.size() ? entries.get(index) : null;
    }

    /** A step's text: its duration in ms. */
    public String getEntryLabel(int index) {
        ViewState state = getEntry(index);
        return state != null ? String.valueOf(state.getDuration()) : "";
    }

    public void addEntry(ViewState state) {
        entries.add(state);
    }

    public void insertEntry(int index, ViewState state) {
        entries.add(Math.max(0, Math.min(index, entries.size())), state);
    }

    public void removeEntry(int index) {
        if (getEntry(index) != null) {
            entries.remove(index);
        }
    }

    /** The page last made from the steps, or null. */
    public PageNode getPage() {
        return page;
    }

    /**
     * Makes the page that plays the steps: one task that moves the item along a path of the steps'
     * transitions (each ready step from the one before it, animated), placed by the correction. The page goes
     * into the 4D window's document, in place of the one made before.
     */
    public PageNode getTemplate() {
        Document3 document = MainFrame4.getInstance().getController();
        if (page != null) {
            document.removePage(page);
        }
        page = new PageNode(document.nextId(), item.getName(), "", 0, transform);
        Budget2 path = new Budget2();
        path.setName(item.getName());
        ViewState previous = null;
        int line = 0;
        for (ViewState state : entries) {
            if (!state.isReady()) {
                continue;
            }
            placePivot(state);
            if (previous != null) {
                state.applyFrom(previous, true);
                state.draw(path, state.getPivot(), line++);
            }
            previous = state;
        }
        Task3 task = new Task3(page);
        task.setName(item.getName());
        Event2 moved = item;
        task.setElement(new Account() {
            @Override
            public String getName() {
                return moved.getName();
            }

            @Override
            public Transform getTransform() {
                Transform t = moved.getTransform(moved.getProperties());
                return t != null ? t : Angles.identity();
            }
        });
        task.setSchedule(path);
        page.addItem(task);
        document.addSequence(page);
        return page;
    }

    /** A set step without a pivot turns round its transform's origin. */
    private static void placePivot(ViewState state) {
        Transform t = state.getTransform();
        if (state.getPivot() == null && t != null) {
            state.setPivot(new Point34((float) t.m03, (float) t.m13, (float) t.m23));
        }
    }

    /** Draws the steps' places over the view, the selected one larger. */
    public void paint(Graphics2D g, ViewType viewType, CaptureSource source, int selectedRow) {
        for (int i = 0; i < entries.size(); i++) {
            Transform t = entries.get(i).getTransform();
            if (t == null) {
                continue;
            }
            Point2d p = source.getCamera().project(new Point33(t.m03, t.m13, t.m23));
            if (p == null) {
                continue;
            }
            int r = i == selectedRow ? 6 : 4;
            g.setColor(i == selectedRow ? Color.YELLOW : Color.CYAN);
            g.fillOval((int) p.x - r, (int) p.y - r, 2 * r, 2 * r);
        }
    }

    /** Writes the steps (the item is the dialog's, not written). */
    @Override
    public boolean toJson(JsonObjectBuilder builder) {
        JsonArrayBuilder steps = Json.createArrayBuilder();
        for (ViewState state : entries) {
            JsonObjectBuilder step = Json.createObjectBuilder();
            placePivot(state);
            state.toJson(step);
            steps.add(step);
        }
        builder.add("", steps);
        return !entries.isEmpty();
    }

    @Override
    public boolean fromJson(JsonObject json) {
        entries.clear();
        json.getJsonArray("").getValuesAs(JsonObject.class).forEach(o -> entries.add(new ViewState(o)));
        return true;
    }
}
