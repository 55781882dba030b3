/*
 * Edits one camera sequence in a dialog built from a name field, X/Y/Z position fields, a two-way
 * type choice, a table of waypoint tasks and a tool panel that creates new tasks. When no sequence
 * is passed in, the constructor first builds an empty one with identity transforms, so every
 * builder can read its name, transform, type and children. Edits to the coordinate fields update a
 * shared position and are pushed to registered point listeners as they happen. Tasks added with
 * the Add button are only collected until OK, which writes the fields back, installs the collected
 * tasks as children and adds or updates the sequence in the config. All labels and layout
 * constraints come from a static string table decoded once when the class loads.
 */
package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.EventListenerList;
import javax.swing.table.DefaultTableModel;

import geometry.Point33;
import geometry.Point34;
import geometry.Transform;
import net.miginfocom.swing.MigLayout;

public class CameraPointDialog extends BaseDialog {
        JTable table;
        private ObjectPropertiesPanel pointTool = null;
        DefaultTableModel tableModel;
        CameraSequence sequence;
        /**
         * Tasks made with the Add button since the dialog opened; onOk installs this list as the
         * sequence's children.
         */
        private java.util.List<Task3> newWaypoints = new ArrayList<Task3>();

        private JTextField xDisplay = new JTextField();
        private JTextField yDisplay = new JTextField();
        private JTextField zDisplay = new JTextField();
        private JTextField zField = new JTextField();
        private JTextField yField = new JTextField();
        private JTextField xField = new JTextField();
        private JTextField nameField = new JTextField();
        /**
         * Camera-space position that the X/Y/Z field listeners update and that fireChanged sends
         * to point listeners.
         */
        private Point33 position = new Point33();
        /**
         * Holds only PointListener entries; addPointListener keeps each listener in it at most
         * once.
         */
        private final EventListenerList listeners = new EventListenerList();
        /**
         * Created by buildPositionFields, so getSelectedRadio and applyFields need the position
         * fields to have been built first.
         */
        private ButtonGroup modeGroup = null;
        private JPanel innerPanel;
        JPanel positionPanel;
        private static String flowKey;
        private static final String[] STRINGS;

        // Builds the string table from two encoded blocks of length-prefixed chunks.
        static {
            // Sized for 71 entries; the loop stops at the end of the second block or fills all
            // remaining slots once a block is empty.
            String[] table = new String[71];
            int count = 0;
            String data = "";
            int length = data.length();
            // Length of the first chunk; each later chunk's length is the character stored just
            // before it.
            char chunkLength = '\u0011';
            int pos = -1;
            // Resets the static flow key whenever the class is initialised.
            setFlowKey(null);
            int key = 114;
            boolean lastBlock = false;
            while (true) {
                if (data.isEmpty()) { java.util.Arrays.fill(table, count, table.length, ""); break; }
                // Skips the length character (or the start marker at -1), so with a first length
                // of 17 the chunk is read from 0 to 16 and the next length sits at 17.
                pos++;
                table[count++] = decode(data.substring(pos, pos + chunkLength), key);
                // After a chunk, pos points at the next length character; reaching the end of the
                // block falls through to the block switch below.
                if ((pos += chunkLength) < length) {
                    chunkLength = data.charAt(pos);
                    continue;
                }
                if (lastBlock) {
                    break;
                }
                // Second block uses its own first length and key; lastBlock makes the loop end
                // after this block.
                data = "";
                length = data.length();
                chunkLength = '\u0019';
                pos = -1;
                key = 101;
                lastBlock = true;
            }
            STRINGS = table;
        }

        /**
         * Reverses the table encoding with XOR, so the same key and masks that encoded a chunk
         * restore it.
         */
        private static String decode(String chunk, int key) {
            char[] chars = chunk.toCharArray();
            int index = 0;
            // the first character is always processed
            do {
                int mask;
                // Mask cycles with period seven; for example index 8 gives 8 % 7 = 1, mask 105,
                // and with key 114 the character is XORed with 114 ^ 105 = 27.
                switch (index % 7) {
                    case 0:
                        mask = 42;
                        break;
                    case 1:
                        mask = 105;
                        break;
                    case 2:
                        mask = 92;
                        break;
                    case 3:
                        mask = 123;
                        break;
                    case 4:
                        mask = 21;
                        break;
                    case 5:
                        mask = 91;
                        break;
                    default:
                        mask = 100;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning makes equal table entries the same object, which the identity comparison
            // in applyFields depends on.
            return new String(chars).intern();
        }

    public List<CameraSequence> getSequences() {
            return config.getSequences();
    }
    /**
     * Returns the selected type radio button, or null when neither is selected.
     */
    public JRadioButton getSelectedRadio() {
            for (Enumeration<AbstractButton> buttons = this.modeGroup.getElements(); buttons.hasMoreElements();) {
                AbstractButton button = buttons.nextElement();
                if (button.isSelected()) {
                    return (JRadioButton)button;
                }
            }
            return null;
        }

    public void addPointListener(PointListener listener)
        {
            // EventListenerList accepts duplicates, so this identity check is what stops one
            // listener from being notified twice.
            PointListener[] current = this.listeners.getListeners(PointListener.class);
            for (int i = 0; i < current.length; i++) {
                if (current[i] == listener) {
                    return;
                }
            }
            this.listeners.add(PointListener.class, listener);
        }

        public void removePointListener(PointListener listener)
        {
            this.listeners.remove(PointListener.class, listener);
        }

        public PointListener[] getPointListeners()
        {
            return this.listeners.getListeners(PointListener.class);
        }

    /**
         * Create the dialog.
         */
        public CameraPointDialog(String title, MainFrame4 frame, CameraSequence seq) {
            // Super constructor runs before this.sequence is set, so anything it calls must not
            // need the sequence; layoutComponents is deferred to the end.
            super(title, frame, (byte)6);
            this.sequence = seq;
            if (this.sequence == null) {
                Transform transform = new Transform();
                transform.setIdentity();
                // New sequences are named after the current sequence count, e.g. three existing
                // sequences give the name "3"; a null list counts as zero.
                String seqName = (getSequences() != null ? Integer.valueOf(getSequences().size()) : Integer.valueOf(0)) + "";
                this.sequence = new PageNode(this.config.nextId(), seqName, "", 0L, transform);
                Transform transform2 = new Transform();
                transform2.setIdentity();
                this.sequence.setTransform(transform2);
            }
            // Runs only after this.sequence is non-null, because the builders read its name,
            // transform, type and children.
            layoutComponents();
        }
        @Override
        protected void buildMiddlePanel() {

            this.middlePanel = new ActionPanel2(this, (byte)7);

            this.contentPanel.add(this.middlePanel, STRINGS[29]);

            afterMiddlePanel();
        }

        @Override
        protected void onOk() {
            this.okButton.setName(STRINGS[16]);

            // Option type 0 is YES_NO and result 1 is NO, so with no existing and no new tasks the
            // user is asked and answering No aborts the save.
            if ((this.sequence.getChildren().size() == 0) && (this.newWaypoints.size() == 0) && (javax.swing.JOptionPane.showConfirmDialog(this, STRINGS[45],
                                                                                                                                                                                                STRINGS[50], 0) == 1))
            {
                return;
            }

            // Applied before the children are replaced, so the reset loop in applyFields works on
            // the sequence's previous children.
            applyFields();

            this.sequence.setChildren(this.newWaypoints);

            // Unknown sequences are added only when the config returns a sequence list; known ones
            // are updated in place.
            if (!this.config.getSequences().contains(this.sequence)) {
                if (getSequences() != null) {
                    this.config.addSequence(this.sequence);
                }
            } else {
                this.config.updateSequence(this.sequence);
            }
            setVisible(false);
        }

        @Override
        protected void onCancel() {
            // Result 0 is YES_OPTION; any other answer, or closing the prompt, keeps the dialog
            // open.
            if (JOptionPane.showConfirmDialog(this, STRINGS[1],
                                  STRINGS[62], 0) == 0) {
                setVisible(false);
            }
        }

        /**
         * Throws NumberFormatException if a coordinate field holds text that is not a float,
         * before the transform is changed.
         */
        private void applyFields() {
            this.sequence.setName(this.nameField.getText());

            float x = Float.parseFloat(this.xField.getText());
            float y = Float.parseFloat(this.yField.getText());
            float z = Float.parseFloat(this.zField.getText());

            // Field values are camera-space; they are converted to world space and then widened
            // into Point34 for the transform.
            Point33 pt = Session.current().getContext().toWorldPoint(x, y, z, true);
            Point34 pt64 = new Point34(pt);

            // Starts from identity so the resulting transform is a pure translation, with the
            // world point in the last column (m03, m13, m23).
            Transform transform = new Transform();
            transform.setIdentity();
            transform.m03 = pt64.x;
            transform.m13 = pt64.y;
            transform.m23 = pt64.z;
            this.sequence.setTransform(transform);
            // Each child is cast to Task3 and gets its state reset and matrix recomputed against
            // the new origin.
            for (Iterator<Element3> it = this.sequence.getChildren().iterator(); it.hasNext();) {
                Task3 task = (Task3)it.next();
                task.resetState();
                task.updateMatrix();
            }
            // Compares by reference, which works only because table entries and matching labels
            // are the same interned strings.
            if (getSelectedRadio().getText() == STRINGS[37])
            {
                this.sequence.setType(SequenceType.valueOf("Sequenceur_Camera"));
            }
            else {
                this.sequence.setType(SequenceType.valueOf(STRINGS[53]));
            }
        }

    public void buildTable(JPanel contentPanel, final JPanel tablePanel) {
            contentPanel.add(tablePanel, STRINGS[9]);
            tablePanel.setLayout(new MigLayout("", STRINGS[3], STRINGS[64]));
            tablePanel.setBorder(new TitledBorder(new EtchedBorder(1, Color.WHITE, null), STRINGS[11], 2, 2, null, null));

            JScrollPane scrollPane = new JScrollPane();
            tablePanel.add(scrollPane, STRINGS[31]);

            // Eight headers, in the same order as the row array built in addRow.
            Object[] columns = {STRINGS[12], STRINGS[6], STRINGS[7], STRINGS[21], STRINGS[23], STRINGS[60], STRINGS[0], STRINGS[34]};

            this.tableModel = new RowModel2(this, null, columns);
            // Each child is added in its own try, so a child that fails the Task3 cast or row
            // building is printed and skipped instead of stopping the table.
            if (this.sequence.getChildren().size() > 0) {
                for (Iterator<Element3> it = this.sequence.getChildren().iterator(); it.hasNext();) {
                    Element3 child = it.next();
                    try {
                        addRow((Task3)child);
                    } catch (Throwable e) {
                        System.out.println(e.toString());
                    }
                }
            }
            // Table is created after all existing rows are in the model, so it opens showing them.
            this.table = new RowTable(this, this.tableModel);
            scrollPane.setViewportView(this.table);
            this.table.addMouseListener(new ItemTableMouseListener(this));
        }
        /**
         * Name field goes in the inner panel; the position panel is built here but added to the
         * layout elsewhere, with the checkbox listener given the settings panel to toggle.
         */
        public void buildSettings(JPanel settingsPanel) {
            settingsPanel.setLayout(new MigLayout("", STRINGS[3], STRINGS[64]));
            settingsPanel.setBorder(new TitledBorder(new EtchedBorder(1, Color.WHITE, null), STRINGS[58], 2, 2, null, null));

            this.innerPanel = new JPanel();
            this.innerPanel.setLayout(new MigLayout("", STRINGS[3], STRINGS[64]));
            settingsPanel.add(this.innerPanel, STRINGS[25]);

            JCheckBox flightCheckbox = new JCheckBox(STRINGS[18]);
            settingsPanel.add(flightCheckbox, STRINGS[10]);
            flightCheckbox.addActionListener(new CheckBoxPanelToggleListener(this, settingsPanel));

            this.positionPanel = new PositionPanel(this);
            this.positionPanel.setLayout(new MigLayout("", STRINGS[3], STRINGS[64]));
            buildNameField(this.innerPanel);
            // Passing true enables the coordinate labels, fields and type radios.
            buildPositionFields(this.positionPanel, true);
        }

        private void buildNameField(JPanel panel) {
            JLabel label = new JLabel(STRINGS[52]);
            String[] names = {STRINGS[15], STRINGS[22]};

            panel.add(label, names[0]);

            this.nameField = new JTextField();
            this.nameField.setText(this.sequence.getName());
            panel.add(this.nameField, names[1]);
            this.nameField.setColumns(10);
        }
        /**
         * The forced flag sets whether the labels, coordinate fields and radios are enabled.
         */
        private void buildPositionFields(JPanel panel, boolean forced) {
            JLabel label = new JLabel(STRINGS[70]);
            label.setEnabled(forced);
            panel.add(label, STRINGS[15]);

            Transform transform = this.sequence.getTransform();

            Point33 pos = new Point33();
            AppContext5 ctx = Session.current().getContext();
            // With no transform the fields show the default Point33; otherwise the transform's
            // translation is converted into camera space.
            if (transform != null) {
                pos = ctx.toCameraPoint(transform.getM03(), transform.getM13(), transform.getM23(), true);
            }

            this.position = new Point33(pos.x, pos.y, pos.z);

            this.xField.setEnabled(forced);
            panel.add(this.xField, STRINGS[14]);
            this.xField.setColumns(10);
            this.xField.setText("" + this.position.x);
            // Each edit parses the field into position, shows a value truncated to three places in
            // the matching display field and notifies point listeners; text that is not a float
            // throws inside the listener.
            UiStyles.addTextChangeListener(this.xField, e -> {
                this.position.x = Float.parseFloat(this.xField.getText());
                this.xDisplay.setText("" + TimeFormat.truncate3(this.position.x));
                fireChanged();
            });
            this.yField.setEnabled(forced);
            panel.add(this.yField, STRINGS[65]);
            this.yField.setColumns(10);
            this.yField.setText("" + this.position.y);
            UiStyles.addTextChangeListener(this.yField, e -> {
                this.position.y = Float.parseFloat(this.yField.getText());
                this.yDisplay.setText("" + TimeFormat.truncate3(this.position.y));
                fireChanged();
            });
            this.zField.setEnabled(forced);
            panel.add(this.zField, STRINGS[4]);
            this.zField.setColumns(10);
            this.zField.setText("" + this.position.z);
            UiStyles.addTextChangeListener(this.zField, e -> {
                this.position.z = Float.parseFloat(this.zField.getText());
                this.zDisplay.setText("" + TimeFormat.truncate3(this.position.z));
                fireChanged();
            });

            JLabel modeLabel = new JLabel(STRINGS[55]);
            modeLabel.setEnabled(forced);
            panel.add(modeLabel, STRINGS[46]);

            JRadioButton fullRadio = new JRadioButton(STRINGS[38]);
            JRadioButton orbitRadio = new JRadioButton(STRINGS[48]);
            // Orbit radio is chosen only for Sequenceur_Camera; every other type, including null,
            // selects the full radio.
            if (this.sequence.getType() == SequenceType.Sequenceur_Camera) {
                orbitRadio.setSelected(true);
            } else {
                fullRadio.setSelected(true);
            }
            // Grouping makes the two radios exclusive, which getSelectedRadio relies on.
            this.modeGroup = new ButtonGroup();
            this.modeGroup.add(fullRadio);
            this.modeGroup.add(orbitRadio);

            fullRadio.setEnabled(forced);
            orbitRadio.setEnabled(forced);
            String[] names = {STRINGS[5], STRINGS[28]};

            panel.add(fullRadio, names[0]);
            panel.add(orbitRadio, names[1]);
        }
        public void buildToolbar(JPanel settingsPanel, JPanel toolbarPanel) {
            JPanel panel = new JPanel();
            panel.setLayout(new MigLayout("", STRINGS[39], STRINGS[66]));
            settingsPanel.add(panel, STRINGS[46]);

            // Tool edits a throwaway Task3 bound to the sequence; its values are copied into each
            // task the Add button creates.
            this.pointTool = new ObjectPropertiesPanel(this, new Task3(this.sequence));
            // Registered as both a point listener and an event listener, and with the options, so
            // it follows position edits and option changes.
            addPointListener(this.pointTool);
            addEventListener(this.pointTool);
            this.options.register(this.pointTool);
            panel.add(this.pointTool, STRINGS[51]);

            buildAddButton(panel);
        }
        private void buildAddButton(JPanel panel) {
            JButton addButton = new JButton(STRINGS[30]);
            addButton.addActionListener(evt -> {
                Task3 newTask = new Task3(this.sequence);
                this.pointTool.applyChanges(newTask);
                // New tasks are named by their future row number, e.g. four rows give "5".
                newTask.setName(this.tableModel.getRowCount() + 1 + "");
                addRow(newTask);
                // Queued rather than added to the sequence, so cancelling leaves the sequence's
                // children untouched.
                this.newWaypoints.add(newTask);
            });
            panel.add(addButton, STRINGS[56]);
        }

        private void addRow(Task3 task) {
            String title = task.getName();
            String name = task.getName();
            String elementName = task.getElement().getName();
            String scheduleName = task.getSchedule().getName();
            // Date column is empty when the task has no schedule; the shape column uses "" for a
            // null shape name.
            String date = task.getSchedule() != null ? TimeFormat.formatCalendar(task.getSchedule().getDate()) : "";
            String humidityTemp = task.getOffsetLabel();
            String industry = task.getKind();
            String shapeName = task.getShapeName() != null ? task.getShapeName() : "";
            Object[] row = {title, name, elementName, scheduleName, date, humidityTemp, industry, shapeName};
            this.tableModel.addRow(row);
        }
        @Override
        public String buildDescription() {
            // Builds the description by concatenating table entries in a fixed order; the box
            // entry is inserted only when it is non-null.
            String box = STRINGS[40];
            String description = STRINGS[41] + STRINGS[32];
            if (box != null) {
                description = description + STRINGS[13] + box + STRINGS[2];
            }
            description = description + STRINGS[59];
            description = description + STRINGS[68];
            description = description + STRINGS[54];
            description = description + STRINGS[49];
            description = description + STRINGS[42];
            description = description + STRINGS[19];
            description = description + STRINGS[8];
            description = description + STRINGS[24];
            description = description + STRINGS[63];
            description = description + STRINGS[57];
            description = description + STRINGS[20];
            description = description + STRINGS[24];
            description = description + STRINGS[47];
            description = description + STRINGS[67];
            description = description + STRINGS[44];
            description = description + STRINGS[24];
            description = description + STRINGS[36];
            description = description + STRINGS[43];
            description = description + STRINGS[24];
            description = description + STRINGS[61];
            description = description + STRINGS[26];
            description = description + STRINGS[24];
            description = description + STRINGS[27];
            description = description + STRINGS[35];

            return description;
        }

        /**
         * Sends the current position under one table key to every point listener, even when none
         * are registered.
         */
        private void fireChanged() {
            SequenceEvent evt = new SequenceEvent();
            evt.put(STRINGS[17], this.position);
            for (PointListener listener : getPointListeners()) {
                listener.onOriginChanged(evt);
            }
        }

        /**
         * Sends to point listeners only when the base class's event listener list is non-null and
         * non-empty, and uses a different table key.
         */
        private void fireChangedIfAny() {
            if ((getEventListeners() != null) && (getEventListeners().length > 0)) {
                SequenceEvent evt = new SequenceEvent();
                evt.put(STRINGS[69], this.position);
                for (PointListener listener : getPointListeners()) {
                    listener.onOriginChanged(evt);
                }
            }
        }

        /**
         * Static, so one value is shared by all dialogs; the static initialiser sets it to null.
         */
        public static void setFlowKey(String key) {
            flowKey = key;
        }

        public static String getFlowKey() {
            return flowKey;
        }

}
