package unnamed;

import geometry.Vector3;

import annotations.NonNull;
import annotations.Exposed;

import geometry.Transform;
import geometry.Matrix2;
import geometry.Point2d;
import geometry.Bounds2;
import geometry.Point33;
import geometry.Point34;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Task3 extends Element3 implements Comparable<Task3> {
    
    public static final long STEP_MILLIS = 10L;
    private boolean sampled = false;
    private List<Transform> samples;
    private Account element;
    private long start;
    private long end;
    private int index;
    private ArrayList<Task3> subtasks;
    private Task3 parent;
    private Matrix2 baseTransform;
    private Matrix2 linkTransform;
    private Matrix2 offsetTransform;
    private Record link;
    private ArrayList<Record> dependencies;
    private ArrayList<Booking> constraints;
    private ArrayList<Transaction> markers;
    private boolean visible;
    private long offsetMillis;
    private Config properties;
    private Transform localMatrix;
    private Transform worldMatrix;
    private boolean[] flags;
    private static final String[] s;
    
    
    // Decodes the string table
    static {
        String[] table = new String[55];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0004';
        int pos = -1;
        int key = 53;
        boolean lastPart = false;
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(table, count, table.length, ""); break; }
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 125;
                        break;
                    case 1:
                        mask = 40;
                        break;
                    case 2:
                        mask = 88;
                        break;
                    case 3:
                        mask = 77;
                        break;
                    case 4:
                        mask = 76;
                        break;
                    case 5:
                        mask = 88;
                        break;
                    default:
                        mask = 32;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            table[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            data = "";
            dataLength = data.length();
            chunkLength = '\u0010';
            pos = -1;
            key = 20;
        }
        s = table;
    }
    
    
    /**
     * Performs basic initialization
     */
    public void setup(long offset, String stringTable, Budget2 sched, Account elt, @NonNull Config props, Matrix2 world, List<Task3> stack) {
        setStringTable(stringTable);
        setElement(elt);
        setSchedule(sched);
        setOffset(offset);
        properties = props;
        worldMatrix = (world != null) ? new Transform(world) : Angles.identity();
        
        if (!CollectionUtil.isEmpty(stack)) {
            // Remove stale children first
            for (Element3 p : getChildren()) {
                if (stack.contains(p) == false) {
                    p.removeParent(this);
                    this.removeChild(p);
                }
            }
            for (Task3 p : stack) {
                if (this.getChildren().contains(p) == false) {
                    this.addChild(p);
                    p.addParent(this);
                }
            }
            this.updateSchedule();
        }
    }
    
    
    
    public Account getElement() {
        return this.element;
    }
    
    
    
    public void setElement(Account elt) {
        this.element = elt;
    }
    
    
    
    @Exposed
    public String getElementName() {
        return (this.element != null) ? this.element.getName() : "";
    }
    
    
    
    public long getStart() {
        return this.start;
    }
    
    
    
    public long getEnd() {
        return this.end;
    }
    
    
    
    @Exposed
    public String getKind() {
        return (this.summary) ? s[3] : s[40];
    }
    
    
    private Budget2 schedule;
    
    
    public Budget2 getSchedule() {
        return this.schedule;
    }
    
    
    
    public void setSchedule(Budget2 sched) {
        this.schedule = sched;
    }
    
    
    
    @Exposed
    public String getScheduleName() {
        return (this.schedule != null) ? this.schedule.getName() : "";
    }
    
    
    
    public int getIndex() {
        return this.index;
    }
    
    
    
    public ArrayList<Task3> getSubtasks() {
        return this.subtasks;
    }

    public int getId() {
        return this.index;
    }

    /** The page the task belongs to: its sequence. */
    public CameraSequence getPage() {
        return this.sequence;
    }

    /** The tasks linked to this one (its subtasks). */
    public List<PageItem> getLinks() {
        return new ArrayList<>(this.subtasks);
    }
    
    
    
    public void setParent(Task3 q) {
        if ((this.parent != null) && (this.parent.getSubtasks() != null)) {
            this.parent.getSubtasks().remove(this);
        }
        this.parent = q;
    }
    
    
    
    public void setBaseTransform(Matrix2 mat) {
        this.baseTransform = mat;
    }
    
    
    
    public void setLinkTransform(Matrix2 mat) {
        this.linkTransform = mat;
    }
    
    
    
    public void setOffsetTransform(Matrix2 mat) {
        this.offsetTransform = mat;
    }
    
    
    
    public void setLink(Record rel) {
        this.link = rel;
    }
    
    
    
    public ArrayList<Record> getDependencies() {
        return this.dependencies;
    }
    
    
    
    public Record findDependency(String key) {
        for (Record link : this.dependencies) {
            if (link.getName().equals(key)) {
                return link;
            }
        }
        return null;
    }
    
    
    
    public ArrayList<Booking> getConstraints() {
        return this.constraints;
    }
    
    
    
    public ArrayList<Transaction> getMarkers() {
        return this.markers;
    }
    
    
    
    @Exposed
    public String getLabel() {
        return "";
    }
    
    
    
    @Override
    public Calendar getEndCalendar() {
        long span = (this.schedule != null) ? this.schedule.getLength() : 0;
        long route = (this.startCalendar != null) ? this.startCalendar.getTimeInMillis() : 0;
        this.endCalendar.setTimeInMillis(route + span);
        return this.endCalendar;
    }
    
    
    
    public long getOffset() {
        return this.offsetMillis;
    }
    
    
    
    public void setOffset(long offset) {
        this.offsetMillis = offset;
        this.updateSchedule();
    }
    
    
    
    public void addOffset(long offset) {
        this.offsetMillis += offset;
        this.updateSchedule();
    }
    
    
    
    public String getOffsetLabel() {
        return TimeFormat.formatDuration(this.offsetMillis);
    }
    
    
    
    public void setMatrix(Transform mat) {
        this.matrix = mat;
        this.updateMatrix();
    }
    
    
    
    public void updateMatrix() {
        this.transform = (this.sequence != null) ? new Transform(this.sequence.getTransform()) : Angles.identity();
        if (this.matrix != null) {
            this.transform.mul(matrix);
        }
    }
    
    
    
    public Project getProject() {
        return (this.sequence != null) ? this.sequence.getProjectEvent() : null;
    }
    
    
    private boolean summary = false;
    
    
    public void setSummary(boolean flag) {
        this.summary = flag;
    }
    
    
    
    public void setProperties(Config props) {
        this.properties = props;
    }
    
    
    
    public Config getProperties() {
        return this.properties;
    }
    
    

    public void setWorldMatrix(@NonNull Transform mat) {
        this.worldMatrix = mat;
    }
    
    
    
    public Transform getWorldMatrix() {
        return this.worldMatrix;
    }
    
    
    
    public Matrix2 getWorldTransform() {
        return (this.worldMatrix == null) ? null : new Matrix2(worldMatrix);
    }
    
    
    private Config attributes;
    
    
    public void setAttributes(Config props) {
        this.attributes = props;
    }
    
    
    
    public void refreshProperties() {
        if (this.localMatrix == null) {
            return;
        }
        
        Log.logger.debug(s[22]);
        Account elt = this.getElement();
        if (elt instanceof Event2) {
            Event2 ev = (Event2)elt;
            Point34 pos = new Point34();
            this.localMatrix.transform(pos);
            this.properties = ev.buildConfig(ev.getProperties(), pos);
        } else {
            this.properties = new Config();
            this.properties.put(s[24], this.localMatrix);
        }
    }
    
    
    
    @Deprecated
    public static Transform extractMatrix(Config props, Account elt) {
        if (props == null) {
            return null;
        }
        
        Transform mat = null;
        
        
        if ((elt instanceof Entry) || (elt instanceof CursorTarget)) {
            mat = new Transform((Transform)props.get(s[28]));
        } else {
            final Set<?> entries = props.entrySet();
            
            if (entries.size() > 1) {
                Log.logger.error(s[35]);
            }
            
            for (Object entry : entries) {
                final Config i = (Config)((Map.Entry<?, ?>)entry).getValue();
                mat = new Transform((Transform)i.get(s[24]));
                break;
            }
        }
        
        return mat;
    }
    
    
    
    private ModelElement shape;
    
    
    public void setShape(@NonNull ModelElement shape) {
        this.shape = shape;
    }
    
    
    
    public boolean hasShape() {
        return (shape != null);
    }
    
    
    
    @Exposed
    public String getShapeName() {
        return (shape != null) ? shape.getName() : "";
    }
    
    
    
    public Point33 getPosition() {
        if (this.shape == null) {
            return new Point33();
        }
        return new Point33(shape.getPosition(element));
    }
    
    
    private Tracker tracker;
    
    
    public Tracker getTracker() {
        return this.tracker;
    }
    
    
    
    @Override
    public int compareTo(Task3 rhs) {
        return ((this.startCalendar != null) && (rhs.getStartCalendar() != null)) ? (this.startCalendar.compareTo(rhs.getStartCalendar())) 
                                                                                  : 0;
    }
    
    
    
    public void loadProperties() {
        this.properties = (this.element != null) ? this.element.getProperties() : null;
    }
    
    
    
    @Override
    public String getTypeName() {
        return s[49];
    }
    
    
    
    public Task3(Element3 parent) {
        super(parent, parent.getMetrics());
        
        this.visible         = true;
        this.schedule        = null;
        this.index           = -1;
        this.samples         = null;
        this.end             = -1;
        this.start           = -1;
        this.offsetMillis    = 0;
        
        this.subtasks        = new ArrayList<>();
        this.offsetTransform = null;
        this.linkTransform   = null;
        this.baseTransform   = null;
        this.link            = null;
        this.parent          = null;

        this.dependencies    = new ArrayList<>();
        this.constraints     = new ArrayList<>();
        this.markers         = new ArrayList<>();
        this.summary         = false;
        this.localMatrix     = new Transform();
        this.worldMatrix     = Angles.identity();
        
        this.flags           = new boolean[1];
        this.shape           = new ModelElement();
        this.tracker         = new Tracker();
        
        flags[0] = false;
        if (Config3.getCache() == null) {
            Element3.setFlags(new String[2]);
        }
    }
    
    
    
    @Override
    public boolean setY(int py) {
        this.y = py;
        return true;
    }
    
    
    
    //////////////////////////////////////////////////////////////////////////////////////////////
    // Scheduling
    //////////////////////////////////////////////////////////////////////////////////////////////
    
    
    
    public void updateSchedule() {
        if (this.getProject() == null) {
            return;
        }
        
        this.resetTiming();
        this.clearSamples();
        
        final Calendar route = this.getStartCalendar();
        
        if (this.children.size() == 0) {
            route.setTimeInMillis(this.getProject().getStartTime().getTimeInMillis() + this.getOffset());
        } else {
            route.setTimeInMillis(this.getBaseCalendar().getTimeInMillis() + this.getOffset());
        }
        
        final Budget2 sched = this.getSchedule();
        if (sched != null) {
            this.getEndCalendar().setTimeInMillis(this.getBaseCalendar().getTimeInMillis() + this.getOffset() + sched.getLength());
        }
        
        this.computeWorldMatrix();
        
        this.setStartCalendar(this.getStartCalendar());
        this.setEndCalendar(this.getEndCalendar());
        this.setWorldMatrix(this.computeWorldMatrix());
    }
    
    
    
    public boolean validateDates() {
        boolean containsProblems = false;
        
        this.problems.clear();
        
        if ((this.getProject() != null) && (this.sequence.getChildCount() == 0)) {
            boolean starts_too_soon = (this.startCalendar != null) && (this.getProject() != null) 
                                      ? (this.startCalendar.compareTo(this.getProject().getStartTime()) < 0) : false;
            boolean ends_too_late = (this.getEndCalendar() != null) && (this.getProject() != null) 
                                    ? (this.getEndCalendar().compareTo(this.getProject().getEndTime()) > 0) : false;
            
            if (starts_too_soon) {
                String startDate = DateTimeUtil.formatDateWith(this.startCalendar.getTime(), s[34]);
                String projDate = DateTimeUtil.formatDateWith(this.getProject().getStartTime().getTime(), s[14]);                
                String errMsg = s[2] + startDate 
                              + s[51] + projDate;
                this.problems.addEntry(s[19], errMsg);
                containsProblems = true;
            }
            if (ends_too_late) {
                String endDate = DateTimeUtil.formatDateWith(this.getEndCalendar().getTime(), s[14]);
                String projDate = DateTimeUtil.formatDateWith(this.getProject().getEndTime().getTime(), s[14]);
                String errMsg = s[50] + endDate + s[38] + projDate;
                this.problems.addEntry(s[23], errMsg);
                containsProblems = true;
            }
        }
        
        return containsProblems;
    }
    
    
    
    private static final double MULTI_THUMB_FACTOR = 1.5;
    
    
    @Override
    public boolean paintItem(boolean render, Bounds2 bounds, Graphics2D img, Calendar start, PaintState state, HitState cur, int vox) {
        if (this.getMetrics() == null) {
            return false;
        }
        
        boolean hovered = false;
        Color BLUE   = new Color(0, 0, 200);
        Stroke STROKE   = null;
        Stroke STROKE_2 = new BasicStroke(2);
        Composite COMP  = null;
        Composite COMP_HOVER = null;
        
        // ------------------------
        
        AffineTransform transform = new AffineTransform();
        transform.setToIdentity();
                
        Metrics m = this.getMetrics();
        final int h = m.rowHeight;
        final int leftInset = m.leftInset;
        final int BOX_WIDTH = leftInset; 
        Color BOX_FILL          = new Color(255, 255, 255);
        final Color BOX_OUTLINE = new Color(0, 0, 0);
        final Color TEXT_COLOR  = (this.selected) ? new Color(200, 100, 0) 
                                                  : (this.isCritical()) ? new Color(255, 0, 0) 
                                                                        : new Color(0, 0, 0);
        int pos_x = 30;
        
        if (cur.pressed == this) {
            BOX_FILL = (this.highlighted) ? new Color(200, 200, 200) : new Color(200, 200, 200);
        }
        
        if (ConfigStrings.drawBox(render, bounds, img, new Point2d(pos_x, this.y), BOX_WIDTH - pos_x, h, 
                            FillMode.FILLED, BOX_FILL, BLUE, STROKE, STROKE_2, COMP, COMP_HOVER)) 
        {
            hovered = true;
            cur.hovered = this;
            if ((cur.pointerX) == 500 && (cur.pointerY == 1)) {
                cur.pressed = this;
            }
        }
        
        // ------------------------
        
        if (render) {
            final int iconSize = m.iconSize;
            String icon = "";
            final String currentIcon = s[39];
            int pos_y = 0;
            int indent = 0;
            
            if (this.getProject() == null) {
                indent = 0;
                icon = "";
            } else {
                icon = (this.summary) ? s[15] : s[16];
                indent = (this.sequence.isExpanded()) ? 30 : 0;
            }
            
            BufferedImage iconImage = (icon != null) ? IconLoader.loadImage(icon) : null;
            
            if (iconImage != null) {
                Graphics2D g = img;
                g.drawImage(iconImage, indent + pos_y, (int)(this.y + 0.5*h - 0.5*iconSize), iconSize, iconSize, null);
            }
            
            String txt = "" + this.name;
            Font font = new Font(s[46], Font.PLAIN, 14);
            float textW = ConfigStrings.measure(img, txt, font);
            Point2d textPos = new Point2d(indent + pos_y + pos_x, this.y + 0.5*h + 0.5*textW);
            ConfigStrings.drawText(img, txt, textPos, font, false, TEXT_COLOR, TEXT_COLOR, 2.0f, 0.5f, transform);
        }
         
        return hovered;
    }
    
    
    
    @Override
    public boolean paintBar(boolean render, Bounds2 bounds, Graphics2D img, Calendar start, PaintState state, HitState cur, int semitones) {
        if (this.getProject() == null) {
            return false;
        }
        
        boolean hover = false;

        final Metrics m = this.getMetrics();
        if (m == null) {
            return false;
        }
        
        if (this.drawBar(render, bounds, img, cur, start, state, semitones - m.leftInset)) {
            hover = true;
            cur.hovered = this;
            // Activement sélectionné
            if (cur.pointerX == 500 && (cur.pointerY == 1)) {
                cur.pressed = this;
            }
        }

        return hover;   
    }

    
    
    private boolean drawBar(boolean render, Bounds2 bounds, Graphics2D img, HitState cur, Calendar start, PaintState state, int limit) {
        final boolean HOVERED = (cur.hovered == this);
        final boolean PRESSED = (cur.pressed == this);
        
        final Metrics m = this.getMetrics();
        if (m == null) {
            return false;
        }
        
        final int h = m.rowHeight;
        final int leftInset = m.leftInset;
        Color BAR_COLOR    = new Color(0, 0, 200);
        Color HEDGE_COLOR  = new Color(200, 0, 0);
        Stroke STROKE = null;
        Stroke THIN_STROKE  = new BasicStroke(1);
        Stroke SOLID_STROKE = new BasicStroke(1);
        if (HOVERED) {
            THIN_STROKE = new BasicStroke(4);
            SOLID_STROKE = new BasicStroke(8);
        } else if (PRESSED) {
            THIN_STROKE = new BasicStroke(2);
            SOLID_STROKE = new BasicStroke(4);
        } else {
            THIN_STROKE = new BasicStroke(1);
            SOLID_STROKE = new BasicStroke(2);
        }
        final Composite TRANSLUCENT = (HOVERED || PRESSED) ? AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f) 
                                                           : AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
        Composite COMPOSITE = null;
        final Color NORMAL_COLOR_1 = new Color(0, 0, 255);
        final Color NORMAL_COLOR_2 = new Color(0, 0, 100);
        Color fill_1 = (this.highlighted) ? (HOVERED) ? new Color(0, 0, 255) : new Color(0, 0, 200) : (HOVERED) ? new Color(120, 120, 120) : new Color(100, 100, 100);
        Color fill_2 = (this.highlighted) ? (HOVERED) ? new Color(0, 0, 100) : new Color(0, 0, 100) : (HOVERED) ? new Color(60, 60, 60) : new Color(50, 50, 50);
        
        
        
        // CRITICAL PATH
        if (this.isCritical()) {
            fill_1 = (HOVERED) ? new Color(255, 0 ,0) : new Color(255, 0 ,0);
            BAR_COLOR = new Color(255, 0 ,0);
        }
        
        // ==================================================================================================
        
        final int BAR_THICKNESS = 10;
        final int over = (HOVERED || PRESSED) 
                         ? (int)(MULTI_THUMB_FACTOR * (h - 2*BAR_THICKNESS)) 
                         : (h - 2*BAR_THICKNESS);
        final int bar_y  = (int)(this.y + 0.5f*h - 0.5*over);
        double x_offset = 0;
        double end_x = limit;
        
        
        double drawX = Owner.toPixel(this.startCalendar, start, state.zoom, limit);
        double tail_x = Owner.toPixel(this.getEndCalendar(), start, state.zoom, limit);
        double grow_x = 0;
        double grow_w = 0;
        
        if (this.getProject() != null) {
            grow_x = Owner.toPixel(this.getProject().getStartTime(), start, state.zoom, limit);
            grow_w = Owner.toPixel(this.getProject().getEndTime(), start, state.zoom, limit);
        }
        
        // ==================================================================================================
        
        double visibleStart = Math.max(drawX, x_offset);
        double visibleEnd = Math.min(tail_x, end_x);
        boolean drawn = false;
        
        if (visibleEnd - visibleStart < 0) {
            return drawn;
        }
        
        // The bar itself is not clipped to the visible range
        double bar_x = leftInset + drawX - x_offset;
        double width = leftInset + tail_x - x_offset - bar_x;
        double grow_width = grow_w - (leftInset + grow_x - x_offset);
        
        // ==================================================================================================
        
        // PASS 1 : renders the PRIMARY BAR
        if (ConfigStrings.drawBox(render, bounds, img, new Point2d(bar_x, bar_y), (int) width, over, 
                            FillMode.FILLED_AND_HEDGE, fill_1, BAR_COLOR, STROKE, SOLID_STROKE, TRANSLUCENT, COMPOSITE))
        {
            drawn = true;
        }
        
        return drawn;
    }
    
    
    
    public boolean drawRange(boolean render, Bounds2 bounds, Graphics2D img, TimeSlot ti, HitState cur, 
                             Calendar start, PaintState state, int limit, 
                             Calendar from, Calendar to) 
    {
        if (this.getProject() == null) {
            return false;
        }
        
        boolean selected = (cur.selected != null) && cur.selected.contains(ti);
        Color BAR_COLOR = new Color(0, 0, 0);
        Stroke THIN_STROKE = null;
        Stroke THICK_STROKE = (selected) ? new BasicStroke(3) : new BasicStroke(1);
        Composite COMPOSITE = null;
        Composite COMP_HOVER = null;
        Color    BOX_COLOR = (selected) ? new Color(250, 150, 0) : new Color(200, 100, 0);
        
        // ==================================================================================================
        
        final int BAR_THICKNESS = 10;
        Metrics metrics = this.getMetrics();
        if (metrics == null) {
            return false;
        }
        
        // ==================================================================================================
        
        final int h = metrics.rowHeight;
        final int over = (selected) ? (int)(MULTI_THUMB_FACTOR * (h - 2*BAR_THICKNESS)) 
                                    : (h - 2*BAR_THICKNESS);
        final int bar_y = (int)(this.y + 0.5f*h - 0.5*over);
        double x_offset = 0;
        
        // ==================================================================================================
        
        double begin_x = limit - this.getMetrics().leftInset;
        double tail_x = Owner.toPixel(from, start, state.zoom, limit - this.getMetrics().leftInset);
        double end_x = Owner.toPixel(to, start, state.zoom, limit - this.getMetrics().leftInset);
        
        // ==================================================================================================
        
        double visibleStart = Math.max(tail_x, x_offset) - x_offset;
        double visibleEnd = Math.min(end_x, begin_x) - x_offset;
        
        if (visibleEnd - visibleStart < 0) {
            return false;
        }
        
        // ==================================================================================================
        
        boolean render_ok = false;

        // PASS 1 : renders the SELECTION BAR
        if (ConfigStrings.drawBox(render, bounds, img, new Point2d(this.getMetrics().leftInset + tail_x - x_offset, bar_y), (int)(end_x - tail_x), over, 
                            FillMode.FILLED_AND_HEDGE, BOX_COLOR, BAR_COLOR, THIN_STROKE, THICK_STROKE, COMPOSITE, COMP_HOVER)) 
        {
            render_ok = true;
        }

        // ==================================================================================================
        
        return render_ok;
    }
    
    
    
    //////////////////////////////////////////////////////////////////////////////////////////////
    // Read / Write
    //////////////////////////////////////////////////////////////////////////////////////////////
    

    
    @Override
    public boolean writeSelected(DataOutputStream output) {        
        if (this.selected == false) {
            return false;
        }
        
        try {
            output.writeBytes("");
        } catch (Exception err) {
                Log.logger.debug(err.toString());
        }
        
        return true;
    }
    
    
    
    public void applyHighlight(boolean active) {
        if (element instanceof Entry) {
            Entry selector = (Entry)element;
            if (active) {
                selector.beginEdit();
            } else {
                selector.endEdit();
            }
            return;
        }
        
        if (element instanceof Archive) {
            Archive selector = (Archive)element;
            Directory directory = selector.getDirectory();
            
            if (active) {
                directory.beginUpdate();
            } else {
                directory.endUpdate();
            }
        }
    }
    
    
    
    public void resetTiming() {
        if (this.schedule != null) {
            this.schedule.reset();
        }
    }

    /** The sequence's placement changed: the sampled trajectory and the path's placements are worked out again. */
    public void resetState() {
        clearSamples();
        resetTiming();
    }
    
    
    
    @Override
    public void read(DataInputStream input, String stringTable) {
        super.read(input, stringTable);
        
        if (input == null) {
                return;
        }

        try {
            this.index = input.readInt();
            if (stringTable.equals(s[29]) || stringTable.equals(s[10])) {
                this.end = input.readInt();
            }
            
            this.start = input.readLong();
            this.offsetMillis = input.readLong();
            
            this.transform.m00 = input.readFloat();
            this.transform.m01 = input.readFloat();
            this.transform.m02 = input.readFloat();
            this.transform.m03 = input.readFloat();
            this.transform.m10 = input.readFloat();
            this.transform.m11 = input.readFloat();
            this.transform.m12 = input.readFloat();
            this.transform.m13 = input.readFloat();
            this.transform.m20 = input.readFloat();
            this.transform.m21 = input.readFloat();
            this.transform.m22 = input.readFloat();
            this.transform.m23 = input.readFloat();
            this.transform.m30 = input.readFloat();
            this.transform.m31 = input.readFloat();
            this.transform.m32 = input.readFloat();
            this.transform.m33 = input.readFloat();
            
            double x_pos = input.readDouble();
            double y_pos = input.readDouble();
            double z_pos = input.readDouble();            
            ModelElement part = new ModelElement(ElementType.STRUCTURE, "", 0, x_pos, y_pos, z_pos, false, "", true);
            this.setShape(part);            
            
            if (stringTable.equals(s[44]) || stringTable.equals(s[54]) || stringTable.equals(s[47]) || stringTable.equals(s[18])) {        
                int count = input.readInt();
                for (int i = 0; i < count; i++) {
                    Record rel = new Record();
                    rel.read(input, stringTable);
                    this.dependencies.add(rel);
                }
            }
            
            // ------------------------
            
            if (stringTable.equals(s[52]) || stringTable.equals(s[47]) || stringTable.equals(s[18])) {
                this.tracker.read(input, stringTable);
            }
            
            // ------------------------
            
            if (stringTable.equals(s[47]) || stringTable.equals(s[18])) {                
                if (input.readBoolean()) {
                    this.localMatrix.m00 = input.readFloat();
                    this.localMatrix.m01 = input.readFloat();
                    this.localMatrix.m02 = input.readFloat();
                    this.localMatrix.m03 = input.readFloat();
                    this.localMatrix.m10 = input.readFloat();
                    this.localMatrix.m11 = input.readFloat();
                    this.localMatrix.m12 = input.readFloat();
                    this.localMatrix.m13 = input.readFloat();
                    this.localMatrix.m20 = input.readFloat();
                    this.localMatrix.m21 = input.readFloat();
                    this.localMatrix.m22 = input.readFloat();
                    this.localMatrix.m23 = input.readFloat();
                    this.localMatrix.m30 = 0;
                    this.localMatrix.m31 = 0;
                    this.localMatrix.m32 = 0;
                    this.localMatrix.m33 = 1;
                }
            }
            
        } catch (Exception err) {
        }
    }
    
    
    
    @Deprecated
    public void writeLegacy(DataOutputStream output, String version, boolean realtime, List<Account> selection, Path root) {
        resetTiming();
        try {
            // start - pos - end        
            super.writeLegacy(output, version, realtime, root);
            
            final String code = (this.element != null) ? this.element.getName() : "";
            output.writeUTF(code);
            
            boolean scheduled = this.schedule != null;
            output.writeBoolean(scheduled);
            if (this.schedule != null) {
                schedule.write(output, version, realtime, root);
            }
            
            output.writeLong(this.offsetMillis);
            
            output.writeFloat((float) this.transform.m00);
            output.writeFloat((float) this.transform.m01);
            output.writeFloat((float) this.transform.m02);
            output.writeFloat((float) this.transform.m03);
            output.writeFloat((float) this.transform.m10);
            output.writeFloat((float) this.transform.m11);
            output.writeFloat((float) this.transform.m12);
            output.writeFloat((float) this.transform.m13);
            output.writeFloat((float) this.transform.m20);
            output.writeFloat((float) this.transform.m21);
            output.writeFloat((float) this.transform.m22);
            output.writeFloat((float) this.transform.m23);
            output.writeFloat((float) this.transform.m30);
            output.writeFloat((float) this.transform.m31);
            output.writeFloat((float) this.transform.m32);
            output.writeFloat((float) this.transform.m33);
            
            int deps = (this.dependencies != null) ? this.dependencies.size() : 0;
            output.writeInt(deps);
            if (this.dependencies != null && this.dependencies.size() > 0) {
                for (Record rel : this.dependencies) {
                    rel.writeLegacy(output, version, realtime, root);
                }
            }
            
            // ------------------------
            
            this.tracker.writeLegacy(output, version, realtime, root);
            
            // ------------------------
                        
            Transform mat = extractMatrix(this.getProperties(), element);
            output.writeBoolean(mat != null);
            if (mat != null) {
                output.writeFloat((float) mat.m00);
                output.writeFloat((float) mat.m01);
                output.writeFloat((float) mat.m02);
                output.writeFloat((float) mat.m03);
                output.writeFloat((float) mat.m10);
                output.writeFloat((float) mat.m11);
                output.writeFloat((float) mat.m12);
                output.writeFloat((float) mat.m13);
                output.writeFloat((float) mat.m20);
                output.writeFloat((float) mat.m21);
                output.writeFloat((float) mat.m22);
                output.writeFloat((float) mat.m23);
            }
            
        } catch (Exception err) {
        }
    }
    
    
    
    @Override
    public void write(DataOutputStream output, String version, boolean safetyMode, Path root) {
        resetTiming();
        // start - pos - end
        super.write(output, version, safetyMode, root);
        
        final String stringTable = (version != null) ? version : s[43];
        final String code = stringTable.trim().toLowerCase();
        try {
            int schedMode = (this.schedule != null) ? this.schedule.getMode() : -1;
            output.writeInt(schedMode);
            
            if (stringTable.equals(s[47]) || stringTable.equals(s[18])) {
                int type;
                if (this.element instanceof Entry) {
                    type = 0;
                } else if (this.element instanceof Archive) {
                    type = 1;
                } else if (this.element instanceof CursorTarget) {
                    type = 2;
                } else {
                    type = -1;
                }
                output.writeInt(type);
            }
            long id = (this.element != null) ? this.element.getId() : 0l;
            output.writeLong(id);
            
            output.writeLong(this.offsetMillis);
            
            output.writeFloat((float) this.transform.m00);
            output.writeFloat((float) this.transform.m01);
            output.writeFloat((float) this.transform.m02);
            output.writeFloat((float) this.transform.m03);
            output.writeFloat((float) this.transform.m10);
            output.writeFloat((float) this.transform.m11);
            output.writeFloat((float) this.transform.m12);
            output.writeFloat((float) this.transform.m13);
            output.writeFloat((float) this.transform.m20);
            output.writeFloat((float) this.transform.m21);
            output.writeFloat((float) this.transform.m22);
            output.writeFloat((float) this.transform.m23);
            output.writeFloat((float) this.transform.m30);
            output.writeFloat((float) this.transform.m31);
            output.writeFloat((float) this.transform.m32);
            output.writeFloat((float) this.transform.m33);
            
            output.writeDouble(this.getPosition().x);
            output.writeDouble(this.getPosition().y);
            output.writeDouble(this.getPosition().z);
                
            if (code.equals(s[33]) || code.equals(s[52]) || code.equals(s[47]) || code.equals(s[18])) {
                int deps = (this.dependencies != null) ? this.dependencies.size() : 0;
                output.writeInt(deps);
                if (this.dependencies != null && this.dependencies.size() > 0) {
                    for (Record rel : this.dependencies) {
                        rel.write(output, version, safetyMode, root);
                    }
                }
            }
            
            // ------------------------
            
            if (code.equals(s[52]) || code.equals(s[47]) || code.equals(s[18])) {
                this.tracker.write(output, version, safetyMode, root);
            }
            
            if (code.equals(s[47]) || code.equals(s[18])) {
                Transform mat = extractMatrix(this.getProperties(), this.element);
                output.writeBoolean(mat != null);
                if (mat != null) {
                    output.writeFloat((float) mat.m00);
                    output.writeFloat((float) mat.m01);
                    output.writeFloat((float) mat.m02);
                    output.writeFloat((float) mat.m03);
                    output.writeFloat((float) mat.m10);
                    output.writeFloat((float) mat.m11);
                    output.writeFloat((float) mat.m12);
                    output.writeFloat((float) mat.m13);
                    output.writeFloat((float) mat.m20);
                    output.writeFloat((float) mat.m21);
                    output.writeFloat((float) mat.m22);
                    output.writeFloat((float) mat.m23);
                }
            }
            
            // ------------------------
            
        } catch (IOException err) {
            throw new UncheckedIOException(err);
        } catch (Exception err) {
        }
    }
    
    
    
    @Override
    public String describe() {
        String txt = this.name;
        txt = s[21] + txt + s[30];
        
        txt += s[42];
        if ((this.getEndCalendar() != null) && (this.startCalendar != null)) {
            String timeF = DateTimeUtil.formatDateWith(this.startCalendar.getTime(), s[4]);
            String timeT = DateTimeUtil.formatDateWith(this.getEndCalendar().getTime(), s[53]);
            txt += s[9] + timeF + s[0] + timeT + s[25];
        }
        String path = this.getPathText();
        txt += s[6] + path + s[48];
        
        if (this.parents != null && (this.parents.size() > 0)) {
            txt += s[31];
            for (Element3 p : this.getParents()) {
                txt += s[27] + p.name + s[48];
            }
        }
        
        if (this.children != null && (this.children.size() > 0)) {
            txt += s[36];
            for (Element3 p : this.getChildren()) {
                txt += s[7] + p.name + s[48];
            }
        }
        
        if (this.element != null) {
            txt += s[1];
            String eltName = this.element.getName();
            txt += s[11] + eltName + s[48];
        }
        
        if (this.schedule != null) {
            txt += s[8];
            String key = this.schedule.getName();
            txt += s[11] + key + s[48];
        }
        
        txt += s[17];
        String att = TimeFormat.formatDuration(this.offsetMillis);
        txt += s[11] + att + s[48];
            
        txt += s[5];
        String mat = this.getPosition().toString();
        txt += s[11] + mat + s[48];
        
        if (this.isCritical()) {
            txt += s[32];
            txt += this.getFormatter().format(s[45], true);
        }
        
        return txt;
    }
    
    
    
    /** The task's menu in the 4D window ({@link ActionMenuBuilder#buildSelectionActions}). */
    @Override
    public java.util.Collection<ListItem> getItems(MouseContext context) {
        return ItemLists.ofWorkspace(context, ActionMenuBuilder::buildSelectionActions);
    }

    @Override
    public List<ListItem> getMenuItems(MouseContext hovered) {
        final ViewPicker selectionManager = (Workspace.current() != null) ? Workspace.current().getPicker() : null;
        if (selectionManager != null) {
            AttributeLookup lookUp = new AttributeLookup(s[12], selectionManager);
            if ((lookUp.matches(selectionManager, hovered) != null)) {
                return (List) lookUp.fetch(hovered);
            }
        }
        return null;
    }
    
    
    
    public void restorePose(@NonNull String mode) {
        if (this.element == null) {
            return;
        }
        
        final String key = mode.toLowerCase();
        Matrix2 mat;
        if (key.equals(s[37])) {
            mat = Angles.identityMatrix();
        } else if (key.equals(s[20])) {
            mat = this.getWorldTransform();
        } else {
            return;
        }
        placeElement(this.element, mat, this.properties);
    }
    
    
    
    public static void placeElement(Account elt, Matrix2 mat, Config props) {
        if (elt == null) {
            return;
        }
        
        if (elt instanceof Archive archive) {
            if (archive.needsUpdate()) {
                archive.update();
            }
            Matrix2 base = Angles.toMatrix(archive.getBaseTransform());
            GizmoBase.applyArchive(archive, Angles.chain(new Matrix2[]{mat, base}), true);
            return;
        }
        elt.applyMatrix(mat, props, false, true, true);
    }
    
    
    // =========================================================================
    // ANIMATE - BUILDER PROGRESSION
    // =========================================================================
    
    



    /**
     * Resets the sampled trajectory
     */
    public void clearSamples() {
        this.samples = null;
        this.sampled = false;
    }
    
    
    
    /**
     * Adds a new point to the three-dimensional curve
     * @param m 
     */
    private void addSample(Transform m) {
        if (this.samples == null) {
            this.samples = new ArrayList<>();
        }
        this.samples.add(m);
    }
    
    
    
    /**
     * Marks the track for sampling
     */
    public void enableSampling() {
        this.sampled = true;
    }
    
    
    
    /**
     * Applies the recorded sample matching the given time
     */
    private boolean applySample(long active) {
        if ((this.samples != null) && this.sampled) {
            final int count = this.samples.size();
            final CameraSequence root = (CameraSequence) this.getRootSequence();
            if ((root != null) && (root.getStartCalendar() != null)) {
                double position = (active - root.getStartCalendar().getTimeInMillis()) / (double) STEP_MILLIS;
                int current = (int) position;
                double fraction = position - current;
                int next = current + 1;
                if (current < 0) {
                    current = 0;
                    next = 0;
                    fraction = 0.0;
                }
                if (current >= count) {
                    current = count - 1;
                    next = count - 1;
                    fraction = 0.0;
                }
                if (next >= count) {
                    next = count - 1;
                }
                final Transform from = this.samples.get(current);
                final Transform to = this.samples.get(next);
                final Matrix2 mat = new Matrix2(from);
                this.element.applyRelativeMatrix(mat, this.attributes, true, true);
                return true;
            }
            return false;
        }
        return false;
    }
    
    
    
    @Deprecated
    public boolean applyFrame(long frame, long active, DataOutputStream output, boolean record) {
        if ((this.schedule != null) && (this.element != null)) {
            if (record && this.sampled) {
                return applySample(active);
            }
            
            updateVisibility(active);
            int written = 0;
            Transform res = computeTransform(active);
            if ((output != null) || record) {
                Log.logger.error(s[13]);
                final Transform current = (res != null) ? res : this.element.getMatrix();
                if (output != null) {
                    Angles.writeTransform(current, output, s[52], "");
                }
                if (record) {
                    addSample(current);
                }
            }
            return true;
        }
        return false;
    }
    
    
    
    public Transform computeTransform(long active) {
        Matrix2 mat = this.getWorldTransformAt(active, this.flags);
        
        Transform res = null;
        if ((this.link != null) && this.link.isSlaved()) {
            res = this.element.applyRelativeMatrix(mat, this.attributes, true, true);
        } else {
            Account elt = this.element;
            if (elt instanceof Event2) {
                final Event2 ev = (Event2)elt;
                GizmoBase.apply(ev, mat, false);
                return res;
            }
            res = this.element.applyMatrix(Angles.multiply(this.worldMatrix, mat), this.properties, false, true, true);
        }
        
        return res;
    }
    
    
    
    private boolean checkConstraints(long active) {
        boolean isScheduled = false;
        for (Booking rule : this.constraints) {
            isScheduled = rule.isActive(active);
            if (isScheduled) {
                break;
            }
        }
        return !isScheduled;
    }
    
    
    
    private void updateVisibility(long active) {
        if (!(element instanceof Selector)) {
            return;
        }
        
        boolean currentState = checkConstraints(active);
        boolean previous = visible;
        
        if (previous == !currentState) {
            final Selector hider = (Selector)this.element;
            hider.applyState(currentState, true);
            this.visible = currentState;
        }
    }
    
    
    
    /**
     * Reads the linked elements and resolves dependencies
     *
     * @return true if a dependency is active.
     */
    @Deprecated
    public boolean linkToDependency(long frame, long active) {
        if (this.dependencies.size() == 0) {
            // This relation is no longer active, let's break it.
            if (this.parent != null) {
                this.parent.getSubtasks().remove(this);
                this.parent = null;
                this.setLink(null);
            }

            return false;
        }
        
        if ((this.link != null) && this.link.isActiveAt(active)) {
            return true;
        }
        
        // Update the offset Matrix2 if the link has died
        if (this.link != null) {
            this.offsetTransform = this.getTransformAt(active, this.flags);
            this.attributes = this.getElement().getProperties();
        }
        
        for (Record link : dependencies) {
            if (link.isActiveAt(active)) {
                if (this.name.equals(s[26])) System.out.println("");
                if (this.parent != null) {
                    this.parent.getSubtasks().remove(this);
                }
                
                this.setLink(link);
                this.parent = this.link.target;
                final Transform parentTransformLocal = extractMatrix(this.parent.getProperties(), this.parent.getElement());
                
                final Transform relativeParentNoTransform = new Transform(parentTransformLocal);
                relativeParentNoTransform.invert();
                this.baseTransform = this.parent.getWorldTransformAt(active, this.flags);
                
                // Get the current parent transform without accounting its static transform
                this.baseTransform.mul(new Matrix2(relativeParentNoTransform));
                
                this.linkTransform = this.getTransformAt(active, this.flags);
                
                parent.getSubtasks().add(this);
                
                return true;
            }
        }
        
        if (parent != null) {
            this.baseTransform = null;
            this.linkTransform = null;
            this.offsetTransform = this.getTransformAt(active, this.flags);
            this.attributes = this.getElement().getProperties();
        }

        this.parent = null;
        this.setLink(null);
        
        return false;
    }
    
    
    
    /**
     * Returns the transform of this segment at the given time
     */
    @Deprecated
    private Matrix2 getTransformAt(long active, boolean[] flags) {    
        Matrix2 res = null;
        if ((active >= this.endCalendar.getTimeInMillis()) && (active <= this.sequence.getEndCalendar().getTimeInMillis())) {
            final int count = this.schedule.getSegments().size();
            res = this.schedule.getSegment(count - 1, 1f);
        } else if ((this.link != null) && this.link.isFixed()) {
            final Transform segment = TimeFormat.buildSegmentMatrix(this.link.getStartPoint(), this.link.getEndPoint(), 
                                                    new geometry.Vector2(0,0,1), new geometry.Vector2(0,1,0), this.link.getAngle(),
                                                    this.parent.getSchedule().getDuration(),
                                                    this.link.isFlipped());
            res = new Matrix2(segment);
        } else {            
            res = this.schedule.getTransformAt(this.getStartCalendar().getTimeInMillis(), active, flags);
        }
        return res;
    }
    
    
    
    @Deprecated
    private Matrix2 getParentTransform(long active, boolean[] flags) {
        if (this.parent == null) {
            return null;
        }
        
        final Matrix2 mat = new Matrix2();
        mat.setIdentity();
        final Matrix2 parentWorldMatrix = this.parent.getWorldTransformAt(active, flags);
        if (parentWorldMatrix != null) {
            mat.mul(new Matrix2(parentWorldMatrix));
        }
        return mat;
    }
    
    
    
    private Matrix2 getWorldTransformAt(long active, boolean[] flags) {
        // if linked, goes through the parent's world transform
        Matrix2 mat = null;
        if ((this.parent == null) && (this.link == null)) {
            mat = this.getScheduledTransform(active, flags);
        } else {
            mat = computeLinkedTransform(active, flags);
        }
        return mat;
    }
    
    
    
    private Matrix2 getScheduledTransform(long active, boolean[] flags) {
        Matrix2 result = null;
        if ((active >= this.endCalendar.getTimeInMillis()) && (active <= this.sequence.getEndCalendar().getTimeInMillis())) {
            result = this.schedule.getPosition();
        } else {           
            final long start = this.getStartCalendar().getTimeInMillis();
            result = this.schedule.getTransformAt(start, active, flags);
        }
        
        
        if (result != null) {
            return result;
        } else {
            return Angles.identityMatrix();
        }
    }
    
    
    
    @Deprecated
    private Matrix2 computeLinkedTransform(long active, boolean[] flags) {
        Log.logger.error(s[41]);
        
        // =====================================

        final Matrix2 parentWorldFull = getParentTransform(active, flags);
        final Transform parentShiftLocal = (this.parent != null) ? extractMatrix(this.parent.getProperties(),
                                                                                 this.parent.getElement()) : null;
        
        // =====================================
        
        final Matrix2 slaveWorldFull = getTransformAt(active, flags);
        
        // =====================================
        
        final Transform slaveLink = (this.link != null) && this.link.isSlaved() ? this.link.getLinkMatrix() : null;
        final Transform slaveOffset = (this.link != null) && this.link.isSlaved() ? this.link.getOffsetMatrix() : null;
        
        // ------------------------------------------------------------------------------------
        
        final Matrix2 slaveWorldRenderTransform = new Matrix2();
        slaveWorldRenderTransform.setIdentity();

        // Include parent's transform if possible
        if (parentWorldFull != null) {
            Matrix2 scratch = new Matrix2(parentWorldFull);
            
            // Removes the parent's local transform if it exists
            if (parentShiftLocal != null) {
                Matrix2 $PL = new Matrix2(parentShiftLocal);
                $PL.invert();
                if ($PL != null) {
                    scratch.mul($PL);
                }
            }

            if ((this.link != null) && this.link.isFixed()) {
                final Matrix2 test = new Matrix2();
                test.setIdentity();
                slaveWorldRenderTransform.mul(new Matrix2(scratch));
            } else {
                slaveWorldRenderTransform.mul(new Matrix2(scratch));
            }
            
            if (parentShiftLocal != null) {
                slaveWorldRenderTransform.mul(new Matrix2(parentShiftLocal));
            }
        }
        
        // ------------------------------------------------------------------------------------
        
        if ((this.link != null) && this.link.isSlaved() && (slaveLink != null)) {
            slaveWorldRenderTransform.mul(new Matrix2(slaveLink));
        }
        
        if ((this.link != null) && !this.link.isSlaved()) {
            if (parentShiftLocal != null) {
                Matrix2 PARENT_INV = new Matrix2(parentShiftLocal);
                PARENT_INV.invert();
                slaveWorldRenderTransform.mul(PARENT_INV);
            }

            if (this.baseTransform != null) {
                Matrix2 LOCAL_INV = new Matrix2(this.baseTransform);
                LOCAL_INV.invert();
                slaveWorldRenderTransform.mul(LOCAL_INV);
            }
        }
        
        // Add the element's own attributes if not slaved
        if ((this.link == null) || !this.link.isSlaved()) {
            final Transform worldObj = extractMatrix(this.attributes, this.element);

            if (worldObj != null) {
                slaveWorldRenderTransform.mul(new Matrix2(worldObj));
            }
        }

        // Use the slave's local frame
        if (slaveWorldFull != null) {
            final Matrix2 $M = new Matrix2();
            $M.setIdentity();

            if ((this.link != null) && this.link.isFixed()) {
                final Transform syncTransform = TimeFormat.buildSegmentMatrix(this.link.getStartPoint(), this.link.getEndPoint(), 
                                                    new geometry.Vector2(0,0,1), new geometry.Vector2(0,1,0), this.link.getAngle(), 
                                                    this.parent.getSchedule().getDuration(),
                                                    this.link.isFlipped());

                if ((this.linkTransform != null) && !this.link.isFlipped()) {
                    $M.mul(this.linkTransform);
                }

                $M.mul(new Matrix2(syncTransform));
            } else {
                $M.mul(slaveWorldFull);
            }
                    
            if (((this.link == null) || !this.link.isFlipped()) && (this.offsetTransform != null)) {
                Matrix2 OFFSET_INV = new Matrix2(this.offsetTransform);
                OFFSET_INV.invert();
                $M.mul(OFFSET_INV);
            }
            
            // WORLD OFFSET
            if ((this.link != null) && this.link.isSlaved() && (slaveOffset != null)) {
                $M.mul(new Matrix2(slaveOffset));
            }
            
            slaveWorldRenderTransform.mul(new Matrix2($M));
        }
        
        // ------------------------------------------------------------------------------------
        
        return slaveWorldRenderTransform;
    }
    
    
    
}
