package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.HierarchyEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.event.EventListenerList;

import geometry.Vector3;

import net.miginfocom.swing.MigLayout;

@SuppressWarnings({ "unused" })
public class TransformPanel extends JPanel {
    private static final long		serialVersionUID	= 1L;
    private JPanel					controlPanel;
    private boolean					firing				= false;
    public static final String		LENGTH_KEY;
    public static final String		ANGLE_KEY;
    public static final String		TRANSLATE_KEY;
    public static final int			STEP_SMALL			= 1;
    public static final int			STEP_LARGE			= 2;
    private String					mode				= STRINGS[38];
    private int						sizeIndex			= 1;
    private Workspace				source				= null;
    private final EventListenerList	listenerList		= new EventListenerList();
    public FormField				unitEditor;
    private JButton					incrementButton;
    private JButton					decrementButton;
    private int						buttonPadding		= 1;
    private double					scale				= 1;
    private JPanel					togglePanel;
    private JToggleButton			defaultToggle;
    private JToggleButton			lengthToggle;
    private JToggleButton			angleToggle;
    private final ButtonGroup		toggleGroup			= new ButtonGroup();
    private JPanel					labelPanel;
    private JLabel					valueLabel;
    private final ManipulationType	transformType;
    private UnitSystem				unitSystem			= AppConfig.getUnitSystem();
    private JToggleButton			snapToggle;
    public static boolean			snapEnabled;
    private static Action			snapAction;
    private static Marker[]			markers;
    private static final String[]	STRINGS;

    static {
	String[] strings = new String[57];
	setMarkers(new Marker[1]);
	int count = 0;
	String encoded = "";
	int encodedLength = "".length();
	char segmentLength = '\u0006';
	int position = -1;
	int key = 42;
	boolean secondPart = false;
	// the string table is stored as two encoded blocks of length-prefixed segments
	while (true) {
	    if (encoded.isEmpty()) { java.util.Arrays.fill(strings, count, strings.length, ""); break; }
	    position++;
	    char[] chars = encoded.substring(position , position + segmentLength).toCharArray();
	    int index = 0;
	    do {
		int mask;
		switch (index % 7) {
		case 0:
		    mask = 97;
		    break;
		case 1:
		    mask = 105;
		    break;
		case 2:
		    mask = 102;
		    break;
		case 3:
		    mask = 17;
		    break;
		case 4:
		    mask = 20;
		    break;
		case 5:
		    mask = 83;
		    break;
		default:
		    mask = 30;
		    break;
		}
		chars[index] = (char) (chars[index] ^ (key ^ mask));
		index++;
	    } while (index < chars.length);
	    strings[count++] = new String( chars ).intern();
	    position += segmentLength;
	    if (position < encodedLength) {
		segmentLength = encoded.charAt(position);
		continue;
	    }
	    if (secondPart) {
		break;
	    }
	    secondPart = true;
	    encoded = "";
	    encodedLength = "".length();
	    segmentLength = '\u0005';
	    position = -1;
	    key = 77;
	}
	STRINGS = strings;
	TRANSLATE_KEY = strings[2];
	ANGLE_KEY = strings[52];
	LENGTH_KEY = strings[20];
	snapEnabled = false;
	snapAction = new SnapToggleAction( null );
    }

    public void addTransformListener(TransformListener listener) {
	listenerList.add(TransformListener.class , listener);
    }

    public void removeTransformListener(TransformListener listener) {
	listenerList.remove(TransformListener.class , listener);
    }

    public TransformListener[] getTransformListeners() {
	return listenerList.getListeners(TransformListener.class);
    }

    public UnitSystem getUnitSystem() {
	return unitSystem;
    }

    public void setUnitSystem(UnitSystem unitSystem) {
	this.unitSystem = unitSystem;
    }

    public Double getValue() {
	Marker[] markers = getMarkers();
	Conversion v = unitEditor.getQuantity();
	switch (transformType) {
	case TRANSLATE:
	    v = v.to(LengthUnit.METRE);
	    break;
	case ROTATE:
	    v = v.to(AngleUnit.RADIAN);
	    if (markers == null) {
		v = v.to(LengthUnit.METRE);
	    }
	    break;
	default:
	    break;
	}
	if (v != null) {
	    return v.doubleValue();
	} else
	    return null;
    }

    public double getScale() {
	return scale;
    }

    public TransformPanel(Workspace source , String capsSettingName , final int unitIndex , int initialValue , ManipulationType transformType) {
	setBorder(null);
	this.transformType = transformType;
	this.source = source;
	try {
	    controlPanel = new JPanel();
	    setLayout(new MigLayout(STRINGS[24] , STRINGS[35] , STRINGS[6]));
	    setPreferredSize(new Dimension(159 , 86));

	    controlPanel.setLayout(new MigLayout(STRINGS[17] , STRINGS[1] , STRINGS[3]));
	    add(controlPanel , STRINGS[28]);

	    decrementButton = new JButton( "" );
	    decrementButton.setIcon(IconLoader.load(STRINGS[48] , STRINGS[29] , 16));
	    decrementButton.setMargin(new Insets(0 , buttonPadding , 0 , buttonPadding));
	    decrementButton.addActionListener(e -> applyStep(-1));

	    togglePanel = new JPanel();
	    controlPanel.add(togglePanel , STRINGS[39]);
	    togglePanel.setLayout(new MigLayout(STRINGS[17] , STRINGS[25] , STRINGS[4]));

	    String iconDirectory = STRINGS[22];
	    int iconSize = 24;
	    snapToggle = new JToggleButton( "" );
	    snapToggle.setToolTipText(new Messages(STRINGS[7]).toString());
	    snapToggle.setSelected(false);
	    snapToggle.setOpaque(true);
	    snapToggle.setMargin(new Insets(0 , 0 , 0 , 0));
	    snapToggle.setContentAreaFilled(true);
	    snapToggle.setBorderPainted(true);
	    snapToggle.setIcon(IconLoader.load(iconDirectory , STRINGS[10] , iconSize));
	    snapToggle.setSelectedIcon(IconLoader.load(iconDirectory , STRINGS[53] , iconSize));
	    togglePanel.add(snapToggle , STRINGS[44]);
	    snapToggle.addActionListener(snapAction);
	    snapToggle.setSelected(snapEnabled);
	    defaultToggle = new JToggleButton( "" );
	    defaultToggle.setSelected(true);
	    mode = STRINGS[20];
	    toggleGroup.add(defaultToggle);
	    defaultToggle.setIcon(IconLoader.load(iconDirectory , STRINGS[51] , iconSize));
	    defaultToggle.setSelectedIcon(IconLoader.load(iconDirectory , STRINGS[50] , iconSize));
	    defaultToggle.setToolTipText(STRINGS[46]);
	    defaultToggle.setMargin(new Insets(0 , 0 , 0 , 0));
	    defaultToggle.setBorderPainted(false);
	    defaultToggle.setOpaque(true);
	    defaultToggle.setContentAreaFilled(false);
	    defaultToggle.addActionListener(e -> {
		mode = STRINGS[20];
		updateLabel();
	    });
	    togglePanel.add(defaultToggle , STRINGS[43]);
	    lengthToggle = new JToggleButton( "" );
	    toggleGroup.add(lengthToggle);
	    lengthToggle.setIcon(IconLoader.load(iconDirectory , STRINGS[5] , iconSize));
	    lengthToggle.setSelectedIcon(IconLoader.load(iconDirectory , STRINGS[23] , iconSize));
	    lengthToggle.setToolTipText(STRINGS[8]);
	    lengthToggle.setMargin(new Insets(0 , 0 , 0 , 0));
	    lengthToggle.setBorderPainted(false);
	    lengthToggle.setFocusPainted(true);
	    lengthToggle.setOpaque(true);
	    lengthToggle.setContentAreaFilled(false);
	    lengthToggle.addActionListener(e -> {
		mode = STRINGS[52];
		updateLabel();
	    });
	    togglePanel.add(lengthToggle , STRINGS[37]);
	    angleToggle = new JToggleButton( "" );
	    toggleGroup.add(angleToggle);
	    angleToggle.setIcon(IconLoader.load(iconDirectory , STRINGS[13] , iconSize));
	    angleToggle.setSelectedIcon(IconLoader.load(iconDirectory , STRINGS[15] , iconSize));
	    angleToggle.setToolTipText(STRINGS[55]);
	    angleToggle.setMargin(new Insets(0 , 0 , 0 , 0));
	    angleToggle.setBorderPainted(false);
	    angleToggle.setFocusPainted(true);
	    angleToggle.setOpaque(true);
	    angleToggle.setContentAreaFilled(false);
	    angleToggle.addActionListener(e -> {
		mode = STRINGS[2];
		updateLabel();
	    });
	    togglePanel.add(angleToggle , STRINGS[40]);
	    controlPanel.add(decrementButton , STRINGS[33]);
	    Session.getDocument();
	    setScale(1.0f);
	    incrementButton = new JButton( "" );
	    incrementButton.addActionListener(e -> applyStep(1));
	    incrementButton.setMargin(new Insets(0 , buttonPadding , 0 , buttonPadding));
	    incrementButton.setIcon(IconLoader.load(STRINGS[16] , STRINGS[32] , 16));
	    controlPanel.add(incrementButton , STRINGS[11]);
	    labelPanel = new JPanel();
	    controlPanel.add(labelPanel , STRINGS[34]);
	    labelPanel.setLayout(new MigLayout(STRINGS[17] , STRINGS[42] , STRINGS[56]));
	    valueLabel = new JLabel( "" );
	    labelPanel.add(valueLabel , STRINGS[9]);
	    SettingsRegistry.addObserver((Observer) this::refresh , ValueType.LENGTH.getFormat());
	    SettingsRegistry.addObserver((Observer) this::refresh , ValueType.ANGLE.getFormat());
	    updateLabel();

	    addHierarchyListener(e -> {
		if (((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) && isShowing()) {
		    snapToggle.setSelected(snapEnabled);
		}
	    });

	} catch (Exception e1) {
	    Log.logger.debug(Log.stackTrace(e1));
	}
    }

    public void updateTextFields(Observable observable , Object arg) {
	for (Component child : unitEditor.getSpinner().getComponents()) {
	    if (child instanceof JTextField) {
		((JTextField) child).setText(unitEditor.getQuantity().getMagnitude().format());
	    }
	}
    }

    public void refresh(Observable observable , Object arg) {
	controlPanel.remove(unitEditor.getView());
	setScale(unitEditor.getQuantity().getMagnitude().floatValue());
	updateLabel();
    }

    private void setScale(float scale) {
	if (transformType == ManipulationType.TRANSLATE) {
	    unitEditor = UiStyles.createField(ValueType.LENGTH , LengthUnit.getPreferred() , scale , STRINGS[0] , null);
	    SettingsRegistry.addObserver((Observer) this::updateTextFields , ValueType.LENGTH.getFormat());
	} else if (transformType == ManipulationType.ROTATE) {
	    unitEditor = UiStyles.createField(ValueType.ANGLE , AngleUnit.getPreferred() , scale , STRINGS[27] , null);
	    SettingsRegistry.addObserver((Observer) this::updateTextFields , ValueType.ANGLE.getFormat());
	}
	((UnitSpinner) unitEditor.getSpinner()).addChangeListener(new ChangeHandler(this));
	controlPanel.add(unitEditor.getSpinner() , STRINGS[54]);
    }

    public void updateLabel() {
	Marker[] markers = getMarkers();
	String label;
	ManipulationType manipulationType = AxisConstraint.getInstance().mode;
	switch (manipulationType) {
	case TRANSLATE:
	    label = STRINGS[14];
	    break;
	case ROTATE:
	    label = STRINGS[12];
	    break;
	default:
	    label = "";
	    break;
	}
	Conversion value = unitEditor.getQuantity();
	String minimum = Messages2.get(STRINGS[30]);
	String format = STRINGS[19] + minimum + STRINGS[36];
	String displayMode = mode.replace(STRINGS[41] , "");
	String text = String.format(format , value.getMagnitude().format() , displayMode);
	valueLabel.setText(text);

	setToolTipText(new Messages(label , value.getUnit().name()).toString());
	if (markers == null) {
	    Marker.setMarkers(new Marker[4]);
	}
    }

    public JFormattedTextField getSpinnerTextField(JSpinner spinner) {
	JComponent editor = spinner.getEditor();
	if (editor instanceof JSpinner.DefaultEditor) {
	    return ((JSpinner.DefaultEditor) editor).getTextField();
	} else {
	    System.err.println(STRINGS[18] + spinner.getEditor().getClass() + STRINGS[47]);
	    return null;
	}
    }

    /**
     * Applies the current value once along the direction chosen by the toggles.
     * @param i sign of the step, -1 or 1
     */
    public void applyStep(int i) {
	Workspace workspace = source;
	GizmoBase gizmo = workspace.getGizmo();
	if (gizmo == null) {
	    return;
	}
	final DragState dragState = DragState.getCurrent();
	if (dragState == null) {
	    return;
	}
	final AxisConstraint axis = AxisConstraint.getInstance();
	Vector3 axisVector = null;
	Event2 toolState = Session.getToolState();
	if (toolState == null) {
	    return;
	}
	Log.logger.debug(STRINGS[45] + toolState.describe());
	Log.logger.debug(STRINGS[31] + (Session.getDocument() != null ? Session.getDocument().getName() : ""));
	ManipulationType manipulationType = axis.mode;
	if (manipulationType == ManipulationType.DEFAULT) {
	    return;
	}
	Bounds2 bounds = gizmo.getBounds();
	if (mode.equals(STRINGS[20])) {
	    axisVector = new Vector3(bounds.getPrimaryAxis());
	    axisVector.negate();
	} else if (mode.equals(STRINGS[21])) {
	    axisVector = new Vector3(bounds.getSecondaryAxis());
	} else if (mode.equals(STRINGS[49])) {
	    axisVector = new Vector3(bounds.getTertiaryAxis());
	}
	if (axisVector == null) {
	    return;
	}
	if (toolState.canApply(manipulationType , (Context) null) == false) {
	    return;
	}
	Double value = getValue();
	if (value == null) {
	    return;
	}

	gizmo.startManipulation(toolState , manipulationType , axis.getAnchorPoint());

	gizmo.applyManipulation(toolState , axisVector , value * i , dragState);
	GizmoBase.endManipulation(toolState , dragState.getSelection() , true);
    }

    private void notifyListeners() {
	try {
	    if (firing == false) {
		firing = true;
		ObjectBundle objectBundle = null;
		for (TransformListener listener : getTransformListeners()) {
		    if (objectBundle == null) {
			objectBundle = new ObjectBundle( this );
		    }
		    listener.transformChanged(objectBundle);
		}
		firing = false;
	    }
	} catch (Exception e) {
	    Log.logger.error(STRINGS[26] + e.getMessage());
	}
	firing = false;
    }

    public static void setMarkers(Marker[] markerArray) {
	markers = markerArray;
    }

    public static Marker[] getMarkers() {
	return markers;
    }

}
