package unnamed;

import geometry.Bounds2;

import java.awt.Graphics2D;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A bar of the 4D schedule chart ({@link CurvePoint}): its name, its span (start to end) with the
 * reserves before and after it, its row (offset), the bars before (upstream) and after it
 * (downstream), its weight (a bar of weight 0 is a milestone), whether it is shown, highlighted,
 * marked or selected, and the problems found in it.
 */
public abstract class CurveSelection extends Task2 implements ConfigNode, CurveShape {

    private static final Metrics METRICS = new Metrics();

    /** Whether the bar is shown in the chart. */
    public static class Display {
        private boolean visible = true;

        public boolean isVisible() {
            return visible;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }
    }

    protected String name = "";
    protected String id = "";
    protected String description = "";
    protected String status = "";
    protected String directory = "";
    protected String linkId = "";
    protected Calendar start;
    protected Calendar end;
    protected Calendar marginStartTime;
    protected Calendar marginEndTime;
    protected Calendar contaminationStartTime;
    protected Calendar contaminationEndTime;
    protected Calendar scheduleAfterContamTime;
    protected Calendar scheduleAfterMarginTime;
    protected int offset;
    protected int weight = 1;
    protected boolean highlighted;
    protected boolean marked;
    protected boolean selected;
    protected boolean childrenPresent;
    protected final Display display = new Display();
    protected final List<CurveSelection> upstream = new ArrayList<>();
    protected final List<CurveSelection> downstream = new ArrayList<>();
    /** The names of the bars before this one and of the entries it links, as read. */
    protected final List<String> upstreamNames = new ArrayList<>();
    protected final List<String> linkNames = new ArrayList<>();
    private final MultiValueLog context = new MultiValueLog();

    protected CurveSelection() {
    }

    /**
     * A bar as read: the entries it links, its status, the bars before it, its description, id and
     * name; its start; its planned start and end (def, process: the margins), the time it may start
     * from and the time it must end by (ready, abort: the reserves before and after it), its end
     * (complete); its folder and link id.
     */
    protected CurveSelection(String[] selectedLinks, String status, ArrayList<String> upstream, String description,
            String id, String name, Calendar start, Calendar def, Calendar ready, Calendar process, Calendar abort,
            Calendar complete, String directory, String linkId) {
        if (selectedLinks != null) {
            linkNames.addAll(List.of(selectedLinks));
        }
        if (upstream != null) {
            upstreamNames.addAll(upstream);
        }
        this.status = status;
        this.description = description;
        this.id = id;
        this.name = name;
        this.start = start;
        this.end = complete;
        this.marginStartTime = def != null ? def : start;
        this.marginEndTime = process != null ? process : complete;
        this.contaminationStartTime = ready != null ? ready : start;
        this.contaminationEndTime = this.marginEndTime;
        this.scheduleAfterContamTime = abort != null ? abort : complete;
        this.scheduleAfterMarginTime = this.marginEndTime;
        this.directory = directory;
        this.linkId = linkId;
    }

    public abstract Editable getOwner();

    public abstract String getStatus();

    public abstract boolean hasChildren();

    public abstract boolean containsEntry(Entry entry);

    public abstract boolean setOffset(int offset);

    /** Draws the bar's label in the label column (or hit-tests it when not painting). */
    public abstract boolean draw(boolean paint, Bounds2 bounds, Graphics2D canvas, Calendar queryTime,
            PaintState paintState, HitResult2 hits, int graphBottom);

    /** Draws the bar in the time column (or hit-tests it when not painting). */
    public abstract boolean paintAt(boolean paint, Bounds2 bounds, Graphics2D canvas, Calendar queryTime,
            PaintState paintState, HitResult2 hits, int graphBottom);

    /** Writes the bar's line if it is marked; whether it was written. */
    public abstract boolean writeTo(DataOutputStream out);

    public abstract String describe();

    public abstract String getTypeName();

    @Override
    public Calendar getStart() {
        return start;
    }

    @Override
    public Calendar getEnd() {
        return end;
    }

    public List<CurveSelection> getUpstream() {
        return upstream;
    }

    public List<CurveSelection> getDownstream() {
        return downstream;
    }

    public boolean isSelected() {
        return selected;
    }

    public Metrics getMetrics() {
        return METRICS;
    }

    /** The schedule document the bar's owner belongs to, or null. */
    public Document3 getDocument() {
        return getOwner() != null ? getOwner().getDocument() : null;
    }

    /** The entries the bar works on: those of its links. */
    public java.util.stream.Stream<Entry> getEntries() {
        return getChildren().stream().map(Link::getEntry);
    }

    /** Whether the bar's entries may be changed: it belongs to a document of a workspace open for editing. */
    public boolean isEditable() {
        Document3 document = getDocument();
        return document != null && document.getWorkspace() != null && document.getWorkspace().isEditable();
    }

    /** The bar's menu in the 4D window ({@link ActionMenuBuilder#buildCurveActions}). */
    @Override
    public java.util.Collection<ListItem> getItems(MouseContext context) {
        return ItemLists.ofWorkspace(context, ActionMenuBuilder::buildCurveActions);
    }

    /** The problems found in the bar, by kind. */
    public MultiValueLog getContext() {
        return context;
    }

    /** The bar's line: its name, start and end (ms), weight, row and whether it is marked, tab-separated. */
    public String serialize() {
        return String.join("\t", name, String.valueOf(start == null ? 0 : start.getTimeInMillis()),
                String.valueOf(end == null ? 0 : end.getTimeInMillis()), String.valueOf(weight),
                String.valueOf(offset), String.valueOf(marked)) + "\n";
    }
}
