/*
 * Keeps the axis constraint state of a 3D drag gesture and draws guide lines for it into a Java 3D
 * Group. A static string table built at class load supplies the constraint keys, the label texts
 * and the field names. computeClampedPoint and computeSnapPoints snap a motion onto the fixed axes
 * and record the constraints they used in the shared static constraintValues map.
 * drawAllConstraints later reads that map and draws single-axis lines and paired-axis guides
 * through ConfigParser. The fixed-axis setters notify the registered listeners, and getInstance
 * returns one lazily created shared instance.
 */
package unnamed;

import annotations.NonNull;

import geometry.CameraState;
import geometry.DoubleVector;
import geometry.Transform;
import geometry.Tuple3;
import geometry.Vector2;
import geometry.Vector3;

import java.awt.Color;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jogamp.java3d.Group;

/**
 * Holds the axis constraint state used while dragging and draws the
 * constraint guides.
 */
public class AxisConstraint
{
    /**
     * Table of 43 strings filled by the static block below. The KEY_ constants, labels and
     * field-name lookups index into it, so this block must stay above those constants. Static
     * initializers run in text order, so otherwise strings would still be null when the constants
     * read it.
     */
    private static final String[] strings;
    static {
        // Decodes the source text chunk by chunk into consecutive table slots. The char that
        // follows each chunk gives the length of the next chunk, and a second source, with a first
        // chunk length of 17, follows the first.
        String[] table = new String[43];
        int index = 0;
        String data = "";
        int len = data.length();
        char partLength = 11;
        int i = -1;
        outer:
        for (;;) {
            // With an empty source the remaining slots are filled with empty strings instead of
            // being decoded, so the table never holds a null entry.
            if (data.isEmpty()) { java.util.Arrays.fill(table, index, table.length, ""); break; }
            int key = 45;
            // i is incremented before substring runs, so each chunk starts just after the length
            // char that precedes it.
            String part = data.substring(++i, i + partLength);
            /*
             * Mode -1 while reading the first section, 0 while reading
             * the second one.
             */
            int mode = -1;
            for (;;) {
                char[] chars = part.toCharArray();
                int k = 0;
                do {
                    int salt;
                    switch (k % 7) {
                        case 0:
                            salt = 62;
                            break;
                        case 1:
                            salt = 25;
                            break;
                        case 2:
                            salt = 65;
                            break;
                        case 3:
                            salt = 90;
                            break;
                        case 4:
                            salt = 74;
                            break;
                        case 5:
                            salt = 111;
                            break;
                        default:
                            salt = 34;
                            break;
                    }
                    // Each char is XORed with the section key (45 in the first section, 101 in the
                    // second) and with a salt that cycles through seven values by position modulo
                    // 7.
                    chars[k] ^= key ^ salt;
                    k++;
                } while (k < chars.length);
                String value = new String(chars).intern();
                table[index++] = value;
                // Advances past the chunk. If more text remains, the next length char is read; the
                // end of the first section switches to the second source, and the end of the
                // second section stops decoding.
                if ((i += partLength) < len) {
                    partLength = data.charAt(i);
                    if (mode != 0)
                        continue outer;
                } else if (mode == 0) {
                    break outer;
                } else {
                    data = "";
                    len = data.length();
                    partLength = 17;
                    i = -1;
                }
                key = 101;
                part = data.substring(++i, i + partLength);
                mode = 0;
            }
        }
        strings = table;
    }

    /**
     * Key of the constraint on the X axis
     */
    public static final String KEY_PRIMARY = strings[6];
    /**
     * Key of the constraint on the Y axis
     */
    public static final String KEY_SECONDARY = strings[2];
    /**
     * Key of the constraint on the Z axis
     */
    public static final String KEY_TERTIARY = strings[7];

    /**
     * Key of the combined X and Y constraint
     */
    public static final String KEY_QUATERNARY = strings[39];
    /**
     * Key of the combined Y and Z constraint
     */
    public static final String KEY_SENARY = strings[37];

    /**
     * Key of the combined X and Z constraint
     */
    public static final String KEY_QUINARY = strings[42];

    /**
     * Set only through the setters and cleared by reset. canDrag reads the X flag and
     * isDragAllowed reads the Z flag.
     */
    private boolean constrainedX = false;
    private boolean constrainedY = false;
    private boolean constrainedZ = false;

    /**
     * Both target and userData are cleared by reset; target is also reported by describeField.
     */
    private Entry target = null;
    private Object userData = null;

    /**
     * Per-instance map, cleared by reset. It is separate from the static constraintValues that the
     * snapping code fills.
     */
    private Config valueMap = new Config();

    /*
     * Fixed axes used when snapping; changes are reported to the listeners.
     */
    private boolean fixedAxisX = false, fixedAxisY = false, fixedAxisZ = false;

    /*
     * When set, the fixed axis flags are ignored while snapping.
     */
    private boolean visible = false;

    /**
     * Stored only through its accessors; reset leaves it in place.
     */
    private CameraState anchorPoint = null;

    /**
     * getModifiers and isDragAllowed read the handle; when it is null they give 0 and false.
     */
    private DragHandle dragHandle = null;

    /**
     * Both indices are reported in text form by toString through describeField.
     */
    public int selectedIndex = 0, hoverIndex = 0;

    /**
     * autoConstrain gates the scene-node branch of canDrag. In the shown code the other flags are
     * only reported by describeField.
     */
    public boolean snapEnabled = false, autoConstrain = false, locked =
            false, showGuides = false, highlighted = false;

    private boolean flipped = false;

    /**
     * Changed only through updateMeasureLabel, which keeps the overlay label in step with it.
     */
    private boolean measuring = false;

    /**
     * Label shown while measuring.
     */
    private Label measureLabel;

    /*
     * Store listeners for notifying on change
     */
    private List<Listener2> listeners =
            new CopyOnWriteArrayList<Listener2>();

    /**
     * Shared by every instance. computeClampedPoint clears and refills it, computeSnapPoints adds
     * to it, and drawAllConstraints reads it, so a snap must run before the draw. Values are a
     * Vector3 for single-axis keys and a two-element Vector3 array for pair keys.
     */
    public static final Config constraintValues = new Config();

    public CameraState getAnchorPoint()
    {
        return anchorPoint;
    }

    public void setAnchorPoint(CameraState anchor)
    {
        this.anchorPoint = anchor;
    }

    public void setDragHandle(@NonNull DragHandle handle)
    {
        this.dragHandle = handle;
    }

    public DragHandle getDragHandle()
    {
        return dragHandle;
    }

    /** Whether a part of a shape is being dragged (DragState.begin sets it, DragState.reset clears it). */
    public boolean dragging;

    /** Whether pointing picks parts of shapes: no drag is under way. */
    public boolean isPicking()
    {
        return !dragging;
    }

    /** The modifier switches of the gesture as InputEvent masks: shift when precise, control when snapping. */
    public int getModifiers()
    {
        // Without a handle no modifiers apply. For example, precise and snap both set give
        // SHIFT_DOWN_MASK | CTRL_DOWN_MASK, and only snap set gives CTRL_DOWN_MASK.
        if (dragHandle == null)
            return 0;
        return (dragHandle.precise ? java.awt.event.InputEvent.SHIFT_DOWN_MASK : 0)
                | (dragHandle.snap ? java.awt.event.InputEvent.CTRL_DOWN_MASK : 0);
    }

    /**
     * Registers a listener unless it is already registered.
     */
    public void addListener(Listener2 listener)
    {
        // Do not notify on add
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    /**
     * Removing a listener that is not registered does nothing.
     */
    public void removeListener(Listener2 listener)
    {
        if (!listeners.contains(listener))
            return;

        listeners.remove(listener);
    }

    /**
     * Builds one Event and hands that same object to every listener. The CopyOnWriteArrayList
     * iterates a snapshot, so a listener may add or remove listeners during delivery without a
     * ConcurrentModificationException.
     */
    public void notifyListeners(@NonNull ChangeType change)
    {
        String[] table = Workspace.getStrings();
        Event evt = new Event(this, change);

        {
            // When the table is non-null, state alternates between checking hasNext and delivering
            // to the next listener. Each listener therefore gets the event once, in registration
            // order.
            Iterator<Listener2> itr = listeners.iterator();
            boolean state = table != null;
            for (;;) {
                if (state) {
                    if (itr.hasNext()) {
                        state = false;
                        continue;
                    }
                    return;
                }
                itr.next().onEvent(evt);
                state = true;
            }
        }
    }

    /**
     * @return whether measuring is active
     */
    public boolean isMeasuring()
    {
        return this.measuring;
    }

    /**
     * Turns the measuring overlay on or off. reference and current are read only while measuring
     * is true, so callers that pass false may pass null for both.
     */
    public void updateMeasureLabel(boolean measuring, AppContext5 current,
                                   AppContext5 reference)
    {
        // On any toggle the old label leaves the overlays. When measuring restarts, the condition
        // below then builds a fresh one.
        if (this.measuring != measuring)
            Workspace.getOverlays().remove(measureLabel);

        this.measuring = measuring;

        // A new label is built when none exists yet or when the overlay's current label is another
        // one, so repeated calls while measuring reuse a label that is still shown.
        if (this.measuring && (measureLabel == null || Workspace
                .getOverlays()
                .getCurrentLabel() != measureLabel)) {
            // The text is formatted from a table pattern with the reference name first and the
            // current name second.
            String description = Messages.format(strings[20],
                                                 reference.getName(),
                                                 current.getName());

            MeasureLabel label = new MeasureLabel(description, 100, 15);
            label.setColor(Color.red.darker());
            measureLabel = label;

            Workspace.getOverlays().add(measureLabel);
        }
    }

    /**
     * True only for the TRANSLATE and ROTATE modes; a null mode or any other mode gives false.
     */
    public boolean isTransforming()
    {
        ManipulationType type = this.mode;
        if (type == null)
            return false;

        switch (type) {
            case TRANSLATE:
            case ROTATE:
                break;
            default:
                return false;
        }

        return true;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void setVisible(boolean b)
    {
        this.visible = b;
    }

    /**
     * @return whether the X constraint is set or a drag of the active
     * scene node is allowed
     */
    public boolean canDrag(@NonNull CaptureSource tt)
    {
        // The active event comes from Session on each call. Auto-constraint needs a non-null event
        // and passing isDragAllowed, but a set X constraint allows the drag on its own.
        Event2 selection = getSceneNode();

        boolean R0 = (selection != null && autoConstrain)
                && isDragAllowed(selection,
                                 tt);

        boolean R1 = isConstrainedX();
        return (R1 || R0);
    }

    /**
     * Applies its checks in order and returns false at the first one that fails. The checks are:
     * an event and a node exist, the node is active, the source accepts the event, the node is
     * hidden, and the drag handle is ready, not busy and not stale.
     */
    public boolean isDragAllowed(Event2 event, @NonNull CaptureSource tt)
    {
        String[] table = Workspace.getStrings();
        SceneNode node = tt.getNode();
        if (event != null && node != null) {
            if (!(node.active))
                return false;
        } else {
            return false;
        }

        if (!tt.accepts(event))
            return false;

        if (!node.hidden)
            return false;

        boolean handleReady = (dragHandle != null && dragHandle
                .isReady() && !dragHandle.isBusy() && !dragHandle.isStale());
        int flag = 0;

        if (!handleReady)
            return false;

        // In a mode that Tool supports, the event must be manipulable, or must match when the
        // table is null. Other modes require event.matches with both flags true.
        boolean matches;
        if (Tool.isSupported(getMode())) {
            matches = event.canManipulate();
            if (table == null)
                matches = event.matches(tt, true, true);
        } else
            matches = event.matches(tt, true,
                                    true);

        if (!matches)
            return false;

        // A selectable Entry passes at once only in DEFAULT mode, while any other focusable event
        // passes in every mode.
        if (event instanceof Entry && ((Entry) event).isSelectable()) {
            if (getMode() == ManipulationType.DEFAULT)
                return true;
        } else if (event.isFocusable()) {
            return true;
        }

        // Events that fall through still pass in any non-DEFAULT mode, or in DEFAULT mode when the
        // Z constraint is set.
        if (getMode() != ManipulationType.DEFAULT)
            return true;

        if (isConstrainedZ())
            return true;

        return false;
    }

    public boolean isFlipped()
    {
        return flipped;
    }

    public void setFlipped(boolean b)
    {
        this.flipped = b;
    }

    public boolean isConstrainedX()
    {
        return constrainedX;
    }

    public boolean isConstrainedY()
    {
        return constrainedY;
    }

    public boolean isConstrainedZ()
    {
        return constrainedZ;
    }

    public boolean isFixedAxisX()
    {
        return fixedAxisX;
    }

    public boolean isFixedAxisY()
    {
        return fixedAxisY;
    }

    public boolean isFixedAxisZ()
    {
        return fixedAxisZ;
    }

    public void setConstrainedX(boolean b)
    {
        this.constrainedX = b;
    }

    public void setConstrainedY(boolean b)
    {
        this.constrainedY = b;
    }

    public void setConstrainedZ(boolean b)
    {
        this.constrainedZ = b;
    }

    /**
     * Returns a new array each call. For example, fixed flags X, Y and Z all true give {false,
     * false, false}, while X and Z only give {true, false, true} unchanged.
     */
    public boolean[] getFixedAxisFlags()
    {
        boolean[] b = new boolean[3];
        b[0] = isFixedAxisX();
        b[1] = isFixedAxisY();
        b[2] = isFixedAxisZ();

        // All three fixed counts as none fixed
        boolean fixed = !(b[0] && b[1] && b[2]);

        if (!fixed) {
            b[0] = b[1] = b[2] = fixed;
        }
        return b;
    }

    /**
     * Listeners are notified on every call, even when the value does not change; the Y and Z
     * setters below do the same.
     */
    public void setFixedAxisX(boolean b)
    {
        this.fixedAxisX = b;
        notifyListeners(ChangeType.SUPER_CONSTRAINT_ON_AXIS_MODIFIED);
    }

    public void setFixedAxisY(boolean b)
    {
        this.fixedAxisY = b;
        notifyListeners(ChangeType.SUPER_CONSTRAINT_ON_AXIS_MODIFIED);
    }

    public void setFixedAxisZ(boolean b)
    {
        this.fixedAxisZ = b;
        notifyListeners(ChangeType.SUPER_CONSTRAINT_ON_AXIS_MODIFIED);
    }

    public Entry getTarget()
    {
        return target;
    }

    public void setTarget(Entry target)
    {
        this.target = target;
    }

    public Object getUserData()
    {
        return userData;
    }

    public void setUserData(Object userData)
    {
        this.userData = userData;
    }

    public Config getValueMap()
    {
        return valueMap;
    }

    /**
     * Nothing is cached: each call asks Session for the active event.
     */
    public Event2 getSceneNode()
    {
        return Session.getActiveEvent();
    }

    /**
     * @return the current mode, or DEFAULT when none is set
     * @see ManipulationType
     */
    public ManipulationType getMode()
    {
        return CollectionUtil.mapOr(this, t -> t.mode, ManipulationType.DEFAULT);
    }

    private static AxisConstraint instance;

    /**
     * Creates the instance on the first call, and every later call returns that same object.
     * getCurrentMode reads its mode field.
     */
    @NonNull public static AxisConstraint getInstance()
    {
        if (instance == null) {
            instance = new AxisConstraint();
        }

        return instance;
    }

    public static ManipulationType getCurrentMode()
    {
        return getInstance().mode;
    }

    /**
     * Public and read directly by getCurrentMode; getMode falls back to DEFAULT when it is null.
     */
    public ManipulationType mode = ManipulationType.DEFAULT;

    public AxisConstraint()
    {
        Log.v.debug(strings[21]);
    }

    /**
     * Clears the constraint state and stops measuring.
     */
    public void reset()
    {
        // Clears the per-instance constraints, target, userData and valueMap. It leaves the
        // fixed-axis flags, mode, drag handle, anchor point and the static constraintValues as
        // they are.
        constrainedX = constrainedY = constrainedZ = false;

        target = null;
        userData = null;
        valueMap.clear();

        // Passing false means the null names are never read; if measuring was on, the call only
        // removes the label.
        updateMeasureLabel(false, null, null);
    }

    /**
     * Draws the guide line at the first or last point of the axis.
     *
     * @param index  index of the point on the axis
     * @param nearer when set nothing is drawn
     * @param dst    group the line is added to
     */
    public void drawAxisLabel(Axis axis, int index, boolean nearer, Group dst,
                              Color color,
                              Capturable tt)
    {
        // Draws only at the two end points. The direction comes from the first segment at the
        // start and from the last segment at the end.
        List<Vector3> points = axis.getPoints(strings[41], (Transform) null);
        if (index >= 0 && index < points.size() && !nearer) {
            if (index == 0 || index == points.size() - 1) {
                Vector3 point = points.get(index);

                // For example, with 5 points index 4 uses segment 3 and index 0 uses segment 0.
                // With a single point, index 0 uses segment 0.
                int index2 = index == 0 ? index :
                        Math.max(0, points.size() - 2);

                Vector2 direction = axis.getDirection(strings[40],
                                                      index2,
                                                      null);
                drawPointAxis(dst, point, direction,
                              AppearanceFactory2.whiteColor, strings[38],
                              tt, true, true, "");
            }
        }
    }

    /**
     * Draws the guides of all stored constraint values.
     */
    public static void drawAllConstraints(Group dst, Capturable tt, boolean dash,
                                          boolean displayLabels, String name,
                                          Color color, Transform root,
                                          AppContext5 camera)
    {
        // Returns at once when no constraint was recorded. Otherwise it draws each stored entry
        // using the axes of the camera's bounds.
        String[] table = Workspace.getStrings();
        if (constraintValues == null || constraintValues.size() == 0)
            return;

        String format = strings[31];

        Bounds2 r = Session.getBoundsFor(camera);
        Vector2 axisX = r.getXAxis();
        Vector2 axisY = r.getYAxis();
        Vector2 axisZ = r.getZAxis();

        // With a root transform, new vectors are built from the axes and transformed, so the
        // vectors returned by the bounds are not passed to transform.
        if (root != null) {
            axisX = new Vector2(axisX);
            root.transform(axisX);

            axisY = new Vector2(axisY);
            root.transform(axisY);

            axisZ = new Vector2(axisZ);
            root.transform(axisZ);
        }

        int i = 0;
        {
            // When the table is non-null, state alternates between the bound check and handling
            // key i, so each stored key is handled once in index order.
            boolean state = table != null;
            for (;;) {
                if (state) {
                    if (i >= constraintValues.size())
                        break;
                    state = false;
                } else {
                    String key = (String) constraintValues.keyAt(i);

                    format += key + strings[12];

                    // The keys matching these three table entries are stored as two-point pairs,
                    // the ones tested next as single points.
                    boolean pairKey = key.equals(strings[19])
                            || key.equals(strings[13])
                            || key.equals(strings[18]);

                    if (key.equals(strings[0]) || key.equals(strings[33])
                            || key.equals(strings[22])) {
                        Vector3 point = (Vector3) constraintValues.get(key);

                        if (point != null) {
                            // The label and the axis follow the key: KEY_PRIMARY uses the X axis,
                            // KEY_SECONDARY the Y axis, and any other point key the Z axis.
                            String labelPrefix =
                                    KEY_PRIMARY.equals(key) ? strings[25] :
                                            KEY_SECONDARY.equals(key) ?
                                                    strings[10] :
                                                    strings[34];

                            Vector2 direction =
                                    KEY_PRIMARY.equals(key) ? axisX :
                                            KEY_SECONDARY.equals(key) ?
                                                    axisY : axisZ;

                            // A stored point is transformed only through a new Vector3, so the map
                            // entry keeps its untransformed value.
                            Vector3 p = point;
                            if (root != null) {
                                p = new Vector3(point);
                                root.transform(p);
                            }

                            drawPointAxis(dst, p, direction, color,
                                          labelPrefix, tt, dash,
                                          displayLabels,
                                          name);

                            // Without the string table the pair handling runs as well
                            pairKey = table == null;
                        }
                    }

                    // A pair value is cast to Vector3[]; element 0 is the origin of the axes and
                    // element 1 the point projected onto them.
                    if (pairKey) {
                        Vector3[] pair =
                                (Vector3[]) constraintValues.get(key);

                        if (pair != null) {
                            // KEY_QUINARY draws the X and Z axes, KEY_QUATERNARY the X and Y axes,
                            // and any other pair key the Y and Z axes. This matches the keys
                            // computeClampedPoint stores for each axis pair.
                            String labelPrefix =
                                    KEY_QUINARY.equals(key) ? strings[4] :
                                            KEY_QUATERNARY
                                                    .equals(key) ?
                                                    strings[4] :
                                                    strings[38];

                            String labelSuffix =
                                    KEY_QUINARY.equals(key) ? strings[17] :
                                            KEY_QUATERNARY.equals(key) ?
                                                    strings[38] :
                                                    strings[17];

                            Vector2 angleAxis1 =
                                    KEY_QUINARY.equals(key) ? axisX :
                                            KEY_QUATERNARY.equals(key) ?
                                                    axisX : axisY;
                            Vector2 angleAxis2 =
                                    KEY_QUINARY.equals(key) ? axisZ :
                                            KEY_QUATERNARY.equals(key) ?
                                                    axisY : axisZ;

                            Vector3 pairOrigin = pair[0];
                            Vector3 pairPoint = pair[1];

                            if (root != null) {
                                pairOrigin = new Vector3(pair[0]);
                                root.transform(pairOrigin);

                                pairPoint = new Vector3(pair[1]);
                                root.transform(pairPoint);
                            }

                            drawDoubleAngleArcs(dst, pairOrigin.x,
                                                pairOrigin.y,
                                                pairOrigin.z,
                                                pairPoint.x,
                                                pairPoint.y,
                                                pairPoint.z,
                                                angleAxis1.x,
                                                angleAxis1.y,
                                                angleAxis1.z,
                                                angleAxis2.x,
                                                angleAxis2.y,
                                                angleAxis2.z,
                                                color,
                                                labelPrefix,
                                                labelSuffix, tt,
                                                dash,
                                                displayLabels,
                                                name);
                        }
                    }

                    ++i;
                    state = true;
                }
            }
        }
    }

    /**
     * The drawPoint methods return without drawing when either argument is null, and otherwise
     * pass the components through to drawSegment.
     */
    public static void drawPointVector(Group dst, CameraState p,
                                       DoubleVector v, Color color, String kind,
                                       ViewType type, Capturable tt,
                                       boolean dash, boolean displayLabels, String name)
    {
        if (p == null || v == null)
            return;

        drawSegment(dst, p.x, p.y, p.z, v.x, v.y, v.z, color, kind, tt, dash,
                    displayLabels, name);
    }

    public static void drawPointDirection(Group dst, Vector3 p,
                                          DoubleVector direction, Color color, String labelPrefix,
                                          Capturable tt, boolean dash, boolean displayLabels,
                                          String name)
    {
        if (p == null || direction == null)
            return;

        drawSegment(dst, p.x, p.y, p.z, direction.x, direction.y, direction.z,
                    color, labelPrefix, tt, dash, displayLabels, name);
    }

    public static void drawPointOffset(Group dst, CameraState p, Vector2 v,
                                       Color color, String kind, Capturable tt,
                                       boolean dash, boolean displayLabels, String name)
    {
        if (p == null || v == null)
            return;

        drawSegment(dst, p.x, p.y, p.z, v.x, v.y, v.z, color, kind, tt, dash,
                    displayLabels, name);
    }

    public static void drawPointAxis(Group dst, Vector3 p, Vector2 v,
                                     Color color, String labelPrefix, Capturable tt,
                                     boolean dash, boolean displayLabels, String name)
    {
        if (p == null || v == null)
            return;

        drawSegment(dst, p.x, p.y, p.z, v.x, v.y, v.z, color, labelPrefix, tt,
                    dash, displayLabels,
                    name);
    }

    /**
     * Draws a long line through the point along the given direction.
     */
    public static void drawSegment(Group dst, double p1x, double p1y,
                                   double p1z, double dx, double dy, double dz, Color color,
                                   String labelPrefix, Capturable tt, boolean dash,
                                   boolean displayLabels,
                                   String name)
    {
        // Extends 1000 direction lengths each way. For example, p (1,0,0) and direction (0,1,0)
        // give a line from (1,-1000,0) to (1,1000,0), so the drawn length scales with the
        // direction's magnitude.
        double len = 1000;

        ConfigParser.drawLine(dst, p1x - len * dx, p1y - len * dy,
                              p1z - len * dz,
                              p1x + len * dx, p1y + len * dy, p1z + len * dz,
                              color, labelPrefix, false, 0,
                              true, tt, dash, displayLabels, false,
                              name);
    }

    /**
     * Draws the two axes through a point and the lines from a second point
     * to its projections onto them.
     *
     * @param dst            group the lines are added to
     * @param p              point the axes pass through
     * @param v1             point that is projected onto the axes
     * @param axis1          direction of the first axis
     * @param axis2          direction of the second axis
     * @param primaryLabel   label of the first axis
     * @param secondaryLabel label of the second axis
     */
    public static void drawAngleArcs(Group dst, Vector3 p, Vector3 v1,
                                     Vector2 axis1, Vector2 axis2, Color color, String primaryLabel,
                                     String secondaryLabel, Capturable tt, boolean repeated,
                                     boolean displayLabels,
                                     String name)
    {
        // Draws nothing unless all four vectors are non-null.
        if (p == null || v1 == null || axis1 == null || axis2 == null)
            return;

        Vector2 normal;
        float scale1;
        float scale2;

        Vector3 p1;
        Vector3 p2;

        drawPointAxis(dst, p, axis1, color, primaryLabel, tt, repeated,
                      displayLabels,
                      name);
        drawPointAxis(dst, p, axis2, color, secondaryLabel, tt, repeated,
                      displayLabels,
                      name);

        // The two scales are the dot products of the cross product of p and v1 with each axis, and
        // the feet p1 and p2 lie at p plus scale times axis.
        normal = VectorMath.crossProduct(p, v1);

        scale1 = (float) VectorMath.dot((Tuple3) normal, (Tuple3) axis1);
        scale2 = (float) VectorMath.dot((Tuple3) normal, (Tuple3) axis2);

        p1 = new Vector3(p.x + scale1 * axis1.x,
                         p.y + scale1 * axis1.y,
                         p.z + scale1 * axis1.z);
        p2 = new Vector3(p.x + scale2 * axis2.x,
                         p.y + scale2 * axis2.y,
                         p.z + scale2 * axis2.z);

        ConfigParser.drawLine(dst, v1.x, v1.y, v1.z, p1.x, p1.y,
                              p1.z, color, strings[29], false, 0, true, tt,
                              repeated, displayLabels,
                              false, name);
        ConfigParser.drawLine(dst, v1.x, v1.y, v1.z, p2.x, p2.y,
                              p2.z, color, strings[11], false, 0, true, tt,
                              repeated, displayLabels,
                              false, name);

        // The polyline runs p, p1, v1, p2, outlining the quadrilateral between the two axes and
        // the projected point.
        List<Vector3> vertices = new ArrayList<Vector3>();
        vertices.add(new Vector3(p));
        vertices.add(p1);
        vertices.add(v1);
        vertices.add(p2);

        ConfigParser.drawPolyline(dst, vertices, color, strings[8], false, true,
                                  tt, repeated, displayLabels, false, name);
    }

    /**
     * Draws the two axes through (px, py, pz) and the lines from (qx, qy, qz)
     * to its projections onto the normalized axes.
     *
     * @param dst            the group the lines are added to
     * @param primaryLabel   the label of the first axis
     * @param secondaryLabel the label of the second axis
     */
    public static void drawDoubleAngleArcs(Group dst, double px, double py, double pz,
                                           double qx, double qy, double qz,
                                           double a1x, double a1y, double a1z,
                                           double a2x, double a2y, double a2z,
                                           Color color, String primaryLabel,
                                           String secondaryLabel, Capturable tt, boolean repeated,
                                           boolean displayLabels,
                                           String name)
    {
        // Works on raw doubles, so the caller passes no vector objects and none is changed.
        drawSegment(dst, px, py, pz, a1x, a1y, a1z, color, primaryLabel, tt,
                    repeated, displayLabels, name);
        drawSegment(dst, px, py, pz, a2x, a2y, a2z, color, secondaryLabel, tt,
                    repeated, displayLabels, name);

        // Each axis is divided by its length, so (2,0,0) becomes (1,0,0). A zero-length axis gives
        // NaN components in double arithmetic rather than an exception.
        double axis1Length = Math.sqrt(a1x * a1x + a1y * a1y + a1z * a1z);
        double axis2Length = Math.sqrt(a2x * a2x + a2y * a2y + a2z * a2z);

        double x1 = a1x / axis1Length, y1 = a1y / axis1Length, z1 = a1z / axis1Length;
        double x2 = a2x / axis2Length, y2 = a2y / axis2Length, z2 = a2z / axis2Length;

        // The distances come from VectorMath.distanceAlong for q minus p on each unit axis; each
        // foot point is p plus that distance times the unit axis.
        double p1 =
                VectorMath.distanceAlong(qx - px,
                                         qy - py, qz - pz, x1,
                                         y1, z1);
        double p2 =
                VectorMath.distanceAlong(qx - px,
                                         qy - py, qz - pz, x2,
                                         y2, z2);

        double p1x = px + p1 * x1;
        double p1y = py + p1 * y1;
        double p1z = pz + p1 * z1;

        double p2x = px + p2 * x2;
        double p2y = py + p2 * y2;
        double p2z = pz + p2 * z2;

        ConfigParser.drawLine(dst, qx, qy, qz, p1x, p1y, p1z, color,
                              strings[11], false, 0, true, tt, repeated,
                              displayLabels, false, name);
        ConfigParser.drawLine(dst, qx, qy, qz, p2x, p2y, p2z, color,
                              strings[11], false, 0, true, tt, repeated,
                              displayLabels, false, name);

        // The vertices are narrowed to float for Vector3 and ordered p, foot 1, q, foot 2 to
        // outline the quadrilateral.
        List<Vector3> vertices = new ArrayList<Vector3>();
        vertices.add(new Vector3((float) px, (float) py, (float) pz));
        vertices.add(new Vector3((float) p1x, (float) p1y, (float) p1z));
        vertices.add(new Vector3((float) qx, (float) qy, (float) qz));
        vertices.add(new Vector3((float) p2x, (float) p2y, (float) p2z));

        ConfigParser.drawPolyline(dst, vertices, color, strings[3], false, true,
                                  tt, repeated, displayLabels,
                                  false,
                                  name);
    }

    /**
     * Computes the moved end point and the fixed end point of a translation
     * from v1 to v2.
     *
     * @return the moved point and the fixed point
     */
    public CameraState[] computeSnapPoints(Vector3 v1, Vector3 v2,
                                           CameraState p,
                                           DoubleVector direction, CameraState p2,
                                           AppContext5 camera,
                                           boolean projectReverse,
                                           CameraState vr)
    {
        // Returns the moved point followed by the fixed point, and the moved point always equals
        // the fixed point shifted by v2 minus v1.
        String[] table = Workspace.getStrings();

        // End point of non-moving (fixed) point
        CameraState pFixed = null;

        CameraState intersection = p2;

        /*
         * Translation vector
         */
        DoubleVector t = new DoubleVector(v2.x - v1.x, v2.y - v1.y, v2.z - v1.z);

        // The unit direction of the translation falls back to (1,0,0) when the translation has
        // zero length, or when the table is null.
        DoubleVector P_dir = new DoubleVector(t);

        boolean normalized = false;
        if (t.lengthSquared() != 0) {
            P_dir.normalize();
            normalized = table != null;
        }
        if (!normalized) {
            P_dir = new DoubleVector(1.0, 0.0, 0.0);
        }

        Bounds2 bounds = Session.getBoundsFor(camera);

        Vector2 b0 = bounds.getXAxis();
        Vector2 b1 = bounds.getYAxis();
        Vector2 b2 = bounds.getZAxis();

        Object projection = null;

        Object unused = null;

        // Without p, the moved point is projected from v2 along the direction. projectReverse
        // first projects vr before that second projection, and the fixed point is then the moved
        // point offset back by t.
        if (p == null) {
            if (!projectReverse)
                intersection =
                        VectorMath
                                .projectAlong(v2, P_dir, p2, direction);
            else
                intersection =
                        VectorMath.projectAlong(v2, P_dir,
                                                VectorMath
                                                        .projectAlong(v2,
                                                                      direction,
                                                                      vr, direction),
                                                P_dir);

            pFixed = VectorMath.offsetBy(intersection, t, -1);
        } else {
            // With p, the fixed point is p projected from v1 along the direction. It is then
            // reflected about each fixed axis unless isVisible is set.
            pFixed =
                    VectorMath.project(p, v1, P_dir, false);

            axes:
            if (VectorMath
                    .findIntersection(v1, pFixed) != null) {

                boolean none = isVisible();

                boolean x2Axis = none ? false : isFixedAxisX();
                boolean y2Axis = none ? false : isFixedAxisY();
                boolean z2Axis = none ? false : isFixedAxisZ();

                // Each applied axis records v1 under its key. When the table is non-null, the
                // first fixed axis stops the later ones.
                if (x2Axis) {
                    pFixed = VectorMath.reflect(pFixed, b0, v1, b0);

                    constraintValues.set(strings[6], new Vector3(v1));

                    if (table != null)
                        break axes;
                }

                if (y2Axis) {
                    pFixed = VectorMath.reflect(pFixed, b1, v1, b1);

                    constraintValues.set(strings[2], new Vector3(v1));

                    if (table != null)
                        break axes;
                }

                if (z2Axis) {
                    pFixed = VectorMath.reflect(pFixed, b2, v1, b2);

                    constraintValues.set(strings[7], new Vector3(v1));
                }
            }

            // For example, v1 (0,0,0), v2 (2,0,0) and a fixed point (5,1,0) give a moved point
            // (7,1,0).
            intersection = new CameraState(pFixed.x + t.x, pFixed.y + t.y, pFixed.z + t.z);
        }

        return new CameraState[]{
            intersection, pFixed};
    }

    /**
     * Uses this instance's fixed-axis flags and visibility with the camera's bounds.
     */
    @Deprecated
    public CameraState computeConstraint(Vector3 p2, Vector3 p, AppContext5 camera)
    {
        return computeClampedPoint(p2, p, Session.getBoundsFor(camera),
                                   isFixedAxisX(),
                                   isFixedAxisY(),
                                   isFixedAxisZ(),
                                   isVisible());
    }

    /**
     * Snaps the motion from p2 to p onto the fixed axes and stores the used
     * constraints in {@link #constraintValues}.
     *
     * @param p2    start point of the motion
     * @param p     end point of the motion
     * @param axes  bounds whose axes are used, or null for the unit axes
     * @param inGui when set the fixed axis flags are ignored
     * @return the snapped point
     */
    public static CameraState computeClampedPoint(Vector3 p2, Vector3 p, Bounds2 axes,
                                                  boolean fixX, boolean fixY, boolean fixZ, boolean inGui)
    {
        String[] table = Workspace.getStrings();
        // The limit below which a projected length on an axis selects that single axis in the
        // two-axis cases.
        double EPSILON = 0.1;

        Vector3 s_b = p2;
        CameraState reflected;

        // Without bounds the unit axes are used.
        Vector2 b_x = (axes != null) ? axes.getXAxis() : VectorMath.unitX();
        Vector2 b_y = (axes != null) ? axes.getYAxis() : VectorMath.unitY();
        Vector2 b_z = (axes != null) ? axes.getZAxis() : VectorMath.unitZ();

        DoubleVector projected = VectorMath.directionBetween(p.x, p.y,
                                                             p.z,
                                                             p2.x, p2.y,
                                                             p2.z);

        // The map is cleared before any early return, so a call that constrains nothing leaves it
        // empty and drawAllConstraints then draws nothing.
        constraintValues.clear();

        if (projected == null) {
            // No direction between the points: return the start point unchanged
            return new CameraState(p2);
        }

        // With inGui set every flag is false, and only the unchanged start point or the last
        // assignment to s_b is returned.
        boolean enabledX = !inGui && fixX,
            enabledY = !inGui && fixY,
            enabledZ = !inGui && fixZ;

        {
            // Two fixed axes: snap to one of them when the motion is almost
            // along it, else project onto the third
            boolean coincidentXY = false;

            // Any pair of fixed axes clears all single flags, so the XY pair takes priority over
            // XZ and XZ over YZ. For example, all three fixed gives the XY case only.
            if (enabledX && enabledY) {
                coincidentXY = true;
                enabledX = enabledY = enabledZ = false;
            }

            boolean coincidentXZ = false;

            if (enabledX && enabledZ) {
                coincidentXZ = true;
                enabledX = enabledY = enabledZ = false;
            }

            boolean coincidentYZ = false;

            if (enabledY && enabledZ) {
                coincidentYZ = true;
                enabledX = enabledY = enabledZ = false;
            }

            // The projected lengths of the motion on each axis are computed once and used only by
            // the two-axis branches.
            double angleAxisX =
                    VectorMath.projectLength(p2.x, p2.y, p2.z, p.x, p.y, p.z, b_x.x, b_x.y,
                                             b_x.z);
            double angleAxisY =
                    VectorMath.projectLength(p2.x, p2.y, p2.z, p.x, p.y, p.z, b_y.x, b_y.y,
                                             b_y.z);
            double angleAxisZ =
                    VectorMath.projectLength(p2.x, p2.y, p2.z, p.x, p.y, p.z, b_z.x, b_z.y,
                                             b_z.z);

            // A single fixed axis reflects the start point about that axis and records p under
            // that axis's key. When the table is non-null the first enabled axis returns;
            // otherwise later branches overwrite s_b and add keys.
            if (enabledX) {
                reflected = VectorMath.reflect(p2, b_x, p, b_x);
                s_b = reflected != null ? new Vector3(reflected) : null;

                constraintValues.set(strings[6], p);

                if (table != null)
                    return new CameraState(s_b);
            }

            if (enabledY) {
                reflected = VectorMath.reflect(p2, b_y, p, b_y);
                s_b = reflected != null ? new Vector3(reflected) : null;

                constraintValues.set(strings[2], p);

                if (table != null)
                    return new CameraState(s_b);
            }

            if (enabledZ) {
                reflected = VectorMath.reflect(p2, b_z, p, b_z);
                s_b = reflected != null ? new Vector3(reflected) : null;

                constraintValues.set(strings[7], p);

                if (table != null)
                    return new CameraState(s_b);
            }

            // For fixed X and Y, a Y length under 0.1 snaps to Y, then an X length under 0.1 snaps
            // to X. Otherwise the motion is projected with the Z axis and stored as a pair under
            // KEY_QUATERNARY.
            if (coincidentXY) {
                if (angleAxisY < EPSILON) {
                    reflected = VectorMath.reflect(p2, b_y, p,
                                                   b_y);
                    s_b = reflected != null ? new Vector3(reflected) : null;

                    constraintValues.set(strings[2], p);

                    if (table != null)
                        return new CameraState(s_b);
                }

                if (angleAxisX < EPSILON) {
                    reflected = VectorMath.reflect(p2, b_x, p,
                                                   b_x);
                    s_b = reflected != null ? new Vector3(reflected) : null;

                    constraintValues.set(strings[6], p);

                    if (table != null)
                        return new CameraState(s_b);
                }

                s_b = VectorMath.projectOnto(p2, p, b_z, false);

                constraintValues.set(strings[39],
                                                     new Vector3[] {
                                                         p, new Vector3(s_b)});

                if (table != null)
                    return new CameraState(s_b);
            }

            // The X and Z pair tests X first, then Z, and otherwise projects with the Y axis and
            // stores a KEY_QUINARY pair.
            if (coincidentXZ) {
                if (angleAxisX < EPSILON) {
                    reflected = VectorMath.reflect(p2, b_x, p,
                                                   b_x);
                    s_b = reflected != null ? new Vector3(reflected) : null;

                    constraintValues.set(strings[6], p);

                    if (table != null)
                        return new CameraState(s_b);
                }

                if (angleAxisZ < EPSILON) {
                    reflected = VectorMath.reflect(p2, b_z, p,
                                                   b_z);
                    s_b = reflected != null ? new Vector3(reflected) : null;

                    constraintValues.set(strings[7], p);

                    if (table != null)
                        return new CameraState(s_b);
                }

                s_b = VectorMath.projectOnto(p2, p, b_y, false);

                constraintValues.set(strings[42],
                                                     new Vector3[] {
                                                         p, new Vector3(s_b)});

                if (table != null)
                    return new CameraState(s_b);
            }

            // The Y and Z pair tests Y first, then Z, and otherwise projects with the X axis and
            // stores a KEY_SENARY pair.
            if (coincidentYZ) {
                if (angleAxisY < EPSILON) {
                    reflected = VectorMath.reflect(p2, b_y, p,
                                                   b_y);
                    s_b = reflected != null ? new Vector3(reflected) : null;

                    constraintValues.set(strings[2], p);

                    if (table != null)
                        return new CameraState(s_b);
                }

                if (angleAxisZ < EPSILON) {
                    reflected = VectorMath.reflect(p2, b_z, p,
                                                   b_z);
                    s_b = reflected != null ? new Vector3(reflected) : null;

                    constraintValues.set(strings[7], p);

                    if (table != null)
                        return new CameraState(s_b);
                }

                s_b = VectorMath.projectOnto(p2, p, b_x, false);

                constraintValues.set(strings[37],
                                                     new Vector3[] {
                                                         p, new Vector3(s_b)});
            }
        }

        // Reached when no branch returned early. s_b is still the start point when nothing was
        // constrained, or else the result of the last branch that ran.
        return new CameraState(s_b);
    }

    @Override
    public String toString()
    {
        String[] table = Workspace.getStrings();
        StringBuilder outputXML = new StringBuilder();

        // Lists declared fields through reflection. Only the names describeField knows produce a
        // line, each being a newline, the field name, a table separator and the value.
        Field[] fields = AxisConstraint.class.getDeclaredFields();

        int i = 0;
        {
            // When the table is non-null, state alternates between the bound check and describing
            // field i, so each field is visited once.
            boolean state = table != null;
            for (;;) {
                if (state) {
                    if (i >= fields.length)
                        break;
                    state = false;
                } else {
                    Field field = fields[i];
                    String field_value = describeField(field.getName());

                    if (field_value != null) {
                        outputXML.append("\n");
                        outputXML.append(field.getName());
                        outputXML.append(strings[24]);
                        outputXML.append(field_value);
                    }

                    i++;
                    state = true;
                }
            }
        }

        return outputXML.toString();
    }

    /**
     * @param name field name
     * @return the value of the named field as text, or null
     */
    private String describeField(String name)
    {
        // Compares the name with table entries one by one and returns the matching field as text.
        // A null target or drag handle gives its own table placeholder, and an unknown name gives
        // null.
        if (name == null)
            return null;

        String field_value;
        if (name.equals(strings[5]))
            field_value = Integer.toString(selectedIndex);
        else if (name.equals(strings[32]))
            field_value = Integer.toString(hoverIndex);
        else if (name.equals(strings[35]))
            field_value = Boolean.toString(constrainedX);
        else if (name.equals(strings[14]))
            field_value = Boolean.toString(constrainedY);
        else if (name.equals(strings[16]))
            field_value = Boolean.toString(constrainedZ);
        else if (name.equals(strings[9]))
            field_value = Boolean.toString(snapEnabled);
        else if (name.equals(strings[27]))
            field_value = Boolean.toString(autoConstrain);
        else if (name.equals(strings[1]))
            field_value = Boolean.toString(locked);
        else if (name.equals(strings[30]))
            field_value = (target != null) ? target.toString() : strings[36];
        else if (name.equals(strings[23]))
            field_value = Boolean.toString(showGuides);
        else if (name.equals(strings[15]))
            field_value = Boolean.toString(highlighted);
        else if (name.equals(strings[26]))
            field_value = (dragHandle != null) ? dragHandle.toString() : strings[28];
        else
            return null;

        return field_value;
    }
}
