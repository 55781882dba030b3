package unnamed;

import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jogamp.vecmath.Tuple3d;

import geometry.Locatable;
import geometry.Point33;

import net.miginfocom.swing.MigLayout;

/**
 * A field for a 3D position: a title, one text field per coordinate (x, y, z), and an optional
 * panel of buttons for the tools that pick or move the position in a view. What may be done with
 * it follows its access mode (editable, read-only, disabled, hidden). Subclasses add the tools
 * ({@link #startTool()}, {@link #finishTool()}).
 */
public class BaseToolPanel extends JPanel {

    /** How many coordinates the field has. */
    protected int count = 3;
    /** The panel the tool buttons go into (this panel when null). */
    protected JPanel buttonPanel;
    protected AccessMode accessMode;
    /** The position last set from outside (what the fields started from). */
    protected Point33 origin = new Point33();
    /** The layout a subclass sets up in {@link #buildLayout}, or null. */
    protected MigLayoutSpec layoutSpec;

    private final JTextField[] fields;
    private boolean toolActive;

    /**
     * @param title the field's title
     * @param decorated whether the field shows its title in a border (else in a label)
     * @param units the kind of value (a position: three coordinates)
     * @param accessMode what may be done with the field
     * @param buttonPanel where the tool buttons go (null: in this panel)
     */
    public BaseToolPanel(Messages title, boolean decorated, ValueType units, AccessMode accessMode, JPanel buttonPanel) {
        this.accessMode = accessMode == null ? AccessMode.ENABLED : accessMode;
        this.buttonPanel = buttonPanel;
        this.fields = new JTextField[count];
        for (int i = 0; i < count; i++) {
            fields[i] = new JTextField(8);
            fields[i].setHorizontalAlignment(JTextField.RIGHT);
        }
        buildLayout();
        String text = title == null ? "" : title.toString();
        if (decorated) {
            setBorder(BorderFactory.createTitledBorder(text));
        } else if (!text.isEmpty()) {
            add(new JLabel(text));
        }
        for (JTextField field : fields) {
            add(field);
        }
        updateButtons();
        setPoint((Locatable) origin);
        updateEnabled();
    }

    /** Sets the layout the title, the coordinate fields and the buttons go into. */
    protected void buildLayout() {
        setLayout(new MigLayout());
    }

    /** Puts the tool buttons in; the base field has none. */
    protected void updateButtons() {
        if (buttonPanel != null && buttonPanel.getParent() == null && buttonPanel != this) {
            add(buttonPanel);
        }
    }

    /** Enables the fields as the access mode says. */
    public void updateEnabled() {
        boolean editable = accessMode == AccessMode.ENABLED;
        for (JTextField field : fields) {
            field.setEditable(editable);
            field.setEnabled(accessMode != AccessMode.DISABLED);
        }
        setVisible(accessMode != AccessMode.HIDDEN);
    }

    /** The position in the fields (a field that does not parse counts as 0). */
    public Point33 getPoint() {
        double[] values = new double[3];
        NumberFormat format = NumberFormat.getNumberInstance();
        for (int i = 0; i < Math.min(count, 3); i++) {
            String text = fields[i].getText().trim();
            try {
                values[i] = text.isEmpty() ? 0.0 : format.parse(text).doubleValue();
            } catch (ParseException e) {
                values[i] = 0.0;
            }
        }
        return new Point33(values);
    }

    /** Shows the position in the fields. */
    public void setPoint(Locatable point) {
        Tuple3d p = point instanceof Tuple3d ? (Tuple3d) point : new Point33();
        origin = new Point33(p);
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setGroupingUsed(false);
        format.setMaximumFractionDigits(3);
        double[] values = { p.x, p.y, p.z };
        for (int i = 0; i < Math.min(count, 3); i++) {
            fields[i].setText(format.format(values[i]));
        }
    }

    public void setTarget(Locatable point) {
        setPoint(point);
    }

    /**
     * Moves the position in the fields by the delta on the coordinates the direction names; when
     * notify, the fields' listeners hear of it as of a value entered.
     */
    public void applyDelta(Direction direction, Tuple3d delta, boolean notify) {
        Point33 p = getPoint();
        if (direction == Direction.DIR3) {
            p.add(delta);
        }
        setPoint((Locatable) p);
        if (notify) {
            for (JTextField field : fields) {
                field.postActionEvent();
            }
        }
    }

    /** A point was picked in a view while the field's tool runs; true if the tool took it (the base field has no tool). */
    protected boolean onMousePressed(SceneNode node) {
        return false;
    }

    /** The pointer was dragged to a point of a view while the field's tool runs; true if the tool took it. */
    protected boolean onMouseDragged(SceneNode node) {
        return false;
    }

    /** Whether a tool works on the field now. */
    public boolean hasTool() {
        return toolActive;
    }

    /** Starts the field's tool (picking in a view). */
    public void startTool() {
        toolActive = true;
    }

    /** The tool has done its job. */
    protected void finishTool() {
        deactivate(false);
    }

    /** Stops the tool without its result. */
    protected void cancelTool(boolean busy) {
        deactivate(busy);
    }

    /** Ends the tool. */
    protected synchronized void deactivate(boolean busy) {
        toolActive = false;
    }
}
