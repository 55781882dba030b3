package unnamed;

import annotations.Nullable;

import java.util.List;

import javax.swing.JRadioButton;

/**
 * Toolbar with buttons for managing display-related options.
 */
public class ViewOptionsPanel extends AbstractToolBar {
	private static final long serialVersionUID = 1L;
	private static final String[] strings;
	private @Nullable TransformHandle translateHandle;
	private @Nullable TransformHandle rotateHandle;

	private JRadioButton fitButton;
	private JRadioButton actualSizeButton;
	private JRadioButton gridButton;
	private JRadioButton rulerButton;
	private @Nullable JRadioButton smoothButton;
	private @Nullable JRadioButton translateButton;
	private @Nullable JRadioButton rotateButton;
	
	ViewOptionsPanel(AppContext6 context, int size) {
		super(context, size);
		initComponents();
	}

	public @Nullable JRadioButton getTranslateButton() {
		return translateButton;
	}
	
	@Override
	public final boolean initComponents() {
		/*
		 * Create the buttons. If some of them are disabled, use null as
		 * button reference for future checks.
		 */
		addFitButton();
		addActualSizeButton();
		addGridButton();
		addRulerButton();
		addSmoothButton();
		addTranslateButton();
		addRotateButton();
		
		return true;
	}
	
	/**
	 * Create button for 'fit to window' view mode.
	 */
	public void addFitButton() {
		if(Feature.TOUCH_SCREEN.isEnabled()) {
			fitButton = null;
			return;
		}
		
		// Create the button for 'fit' style
		String[] texts = {strings[23], strings[5], strings[14]};
		List icons = ButtonFactory.loadIcons(texts);

		fitButton = ButtonFactory.createRadioButton(
				Messages.DEFAULT_STYLE,
				icons, getButtonGroup(),
				null, null,
				new Messages(strings[12]),
				getButtonSize());

		// Invoke action listener
		fitButton.addActionListener(e -> ServiceRegistry.fitToWindow());
		
		// Add button to the tool bar
		add(fitButton);
	}

	/**
	 * Create button for 'actual size' view mode.
	 */
	public void addActualSizeButton() {
		if(Feature.TOUCH_SCREEN.isEnabled()) {
			actualSizeButton = null;
			return;
		}
		
		// Create the button for 'actual size' style
		String[] texts = {strings[27], strings[7], strings[10]};
		List icons = ButtonFactory.loadIcons(texts);

		actualSizeButton = ButtonFactory.createRadioButton(
				Messages.DEFAULT_STYLE,
				icons, getButtonGroup(),
				null, null,
				new Messages(strings[3]),
				getButtonSize());

		// Invoke action listener
		actualSizeButton.addActionListener(e -> ServiceRegistry.showActualSize());
		
		// Add button to the tool bar
		add(actualSizeButton);
	}

	/**
	 * Create button for toggling the grid.
	 */
	public void addGridButton() {
		if(!isFeatureEnabled()
				|| Feature.TOUCH_SCREEN.isEnabled()
				|| Workspace.anyMatch(Workspace::isRestricted)
				|| (AppContext4.getInstance().getItems(true).isEmpty()
						&& !Workspace.getCurrent().isViewOnly())) {
			gridButton = null;
			return;
		}
		
		// Create the button for 'show grid' style
		String[] texts = {strings[8], strings[29], strings[18], strings[25]};
		List icons = ButtonFactory.loadIcons(texts);

		gridButton = ButtonFactory.createRadioButton(
				Messages.DEFAULT_STYLE,
				icons, getButtonGroup(),
				null, null,
				new Messages(strings[20]),
				getButtonSize());

		// Invoke action listener
		gridButton.addActionListener(e -> ServiceRegistry.toggleGrid());
		
		// Add button to the tool bar
		add(gridButton);
	}

	/**
	 * Create button for toggling the ruler.
	 */
	public void addRulerButton() {
		if (!Workspace.rulerEnabled
				|| Feature.TOUCH_SCREEN.isEnabled()
				|| Workspace.getCurrent().isRestricted()
				|| (AppContext4.getInstance().getItems(true).isEmpty()
						&& !Workspace.getCurrent().isViewOnly())) {
			rulerButton = null;
			return;
		}
		
		// Create the button for 'show ruler' style
		String[] texts = {strings[13], strings[4], strings[28], strings[0]};
		List icons = ButtonFactory.loadIcons(texts);

		rulerButton = ButtonFactory.createRadioButton(
				Messages.DEFAULT_STYLE,
				icons, getButtonGroup(),
				null, null,
				new Messages(strings[26]),
				getButtonSize());

		// Invoke action listener
		rulerButton.addActionListener(e -> ServiceRegistry.toggleRuler());
		
		// Button only visible if the ruler is supported
		rulerButton.setVisible(AppContext4.getInstance().isRulerSupported());

		// Add button to the tool bar
		add(rulerButton);
	}

	/**
	 * Create button for toggling smooth shape.
	 */
	public void addSmoothButton() {
		if (getContext().isViewOnly()
				|| Feature.TOUCH_SCREEN.isEnabled()) {
			smoothButton = null;
			return;
		}
		// Create the button for 'smooth' style
		String[] texts = {strings[1], strings[11], strings[22]};
		List icons = ButtonFactory.loadIcons(texts);

		smoothButton = ButtonFactory.createRadioButton(
				Messages.DEFAULT_STYLE,
				icons, getButtonGroup(),
				null, null,
				new Messages(strings[9]),
				getButtonSize());

		// Invoke action listener
		smoothButton.addActionListener(e -> ServiceRegistry.toggleSmooth());
		
		// Set the button state
		AxisConstraint axis = AxisConstraint.getInstance();
		smoothButton.setSelected(axis.isVisible());

		// Add button to the tool bar
		add(smoothButton);
	}

	/**
	 * Create button for toggling translation mode.
	 */
	public void addTranslateButton() {
		if (getContext().isViewOnly()
				|| Feature.TOUCH_SCREEN.isEnabled()) {
			translateButton = null;
			translateHandle = null;
			return;
		}

		// Create the button for 'translate' style
		String[] texts = {strings[16], strings[24], strings[6]};
		List icons = ButtonFactory.loadIcons(texts);

		translateButton = ButtonFactory.createRadioButton(
				Messages.DEFAULT_STYLE,
				icons, getButtonGroup(),
				null, null,
				new Messages(strings[21]),
				getButtonSize());

		// Invoke action listener
		translateButton.addActionListener(e -> ServiceRegistry.toggleTranslate());
		
		// Create the transform handle for translation mode
		translateHandle = new TransformHandle(getContext(), ManipulationType.TRANSLATE);
		translateHandle.setVisible(false);

		// Add button to the tool bar
		add(translateButton);
	}

	/**
	 * Create button for toggling rotation mode.
	 */
	public void addRotateButton() {
		if (getContext().isViewOnly()
				|| Feature.TOUCH_SCREEN.isEnabled()) {
			rotateButton = null;
			rotateHandle = null;
			return;
		}
		
		// Create the button for 'rotate' style
		String[] texts = {strings[2], strings[17], strings[19]};
		List icons = ButtonFactory.loadIcons(texts);

		rotateButton = ButtonFactory.createRadioButton(
				Messages.DEFAULT_STYLE,
				icons, getButtonGroup(),
				null, null,
				new Messages(strings[15]),
				getButtonSize());

		// Invoke action listener
		rotateButton.addActionListener(e -> ServiceRegistry.toggleRotate());
		
		// Create the transform handle for rotation mode
		rotateHandle = new TransformHandle(getContext(), ManipulationType.ROTATE);
		rotateHandle.setVisible(false);

		// Add button to the tool bar
		add(rotateButton);
	}

	private boolean isFeatureEnabled() {
		return (Workspace.gridEnabled
				&& !Feature.TOUCH_SCREEN.isEnabled());
	}

	/**
	 * Set the given display option with the given state.
	 * 
	 * @param newState	desired state
	 */
	public void setOptionEnabled(boolean newState) {
		if (!actualSizeButton.isEnabled()) {
			return;
		}
		// Set the requested state
		getContext().setActualSize(newState);
		
		// Update the toolbar display
		refreshSelection(null);
	}

	private boolean hasToggleButtons() {
		return (translateButton!=null && rotateButton!=null);
	}
	
	/**
	 * Update the states of the buttons in this tool bar.
	 */
	public void refreshSelection(@Nullable String ignored) {
		if (!getContext().isReady()) {
			return;
		}
		AxisConstraint axis = AxisConstraint.getInstance();

		if (fitButton != null) {
			fitButton.setSelected(getContext().isFitToWindow());
		}
		
		if (actualSizeButton != null) {
			actualSizeButton.setEnabled(!getContext().isZoomLocked());
			actualSizeButton.setSelected(actualSizeButton.isEnabled() && getContext().isActualSize());
		}
		
		if (gridButton != null) {
			gridButton.setSelected(getContext().isGridVisible());
		}
		
		if (rulerButton != null) {
			rulerButton.setSelected(getContext().isRulerVisible());
		}
		
		if (smoothButton != null) {
			smoothButton.setSelected(axis.isVisible());
		}
		
		updateHandles();
		if(ignored == null) {
			return;
		}
	}

	public void updateHandles() {
		int state = AbstractToolBar.getState();
		
		if (!hasToggleButtons()) {
			return;
		}
		
		AxisConstraint axis = AxisConstraint.getInstance();
		Event2 activateEvent = Session.getActiveEvent();
		boolean eventActivated = (activateEvent!=null && activateEvent.isActive());
		ManipulationType[] eventTypes = (activateEvent!=null ? activateEvent.getManipulationTypes() : new ManipulationType[0]);
		if (activateEvent != null) {
			Busy.refresh();
		}

		if (!eventActivated || CollectionUtil.isEmpty(eventTypes) || Session.getInstance().isBusy()) {
			translateButton.setSelected(false);
			translateButton.setEnabled(false);
			translateHandle.setVisible(false);
			
			rotateButton.setSelected(false);
			rotateButton.setEnabled(false);
			rotateHandle.setVisible(false);
			if(state == 0) {
				return;
			}
		}
		
		// Check evaluation for rotation and translation events
		int i = 0;
		boolean checkBounds = (state == 0);
		while (!checkBounds || i < eventTypes.length) {
			checkBounds = true;
			switch (eventTypes[i]) {
				case TRANSLATE :
					translateButton.setEnabled(true);
					break;

				case ROTATE :
					rotateButton.setEnabled(true);
					if (state != 0) {
						translateButton.setEnabled(true);
					}
					break;
				default :
					break;
			}
			i++;
		}

		// Check user activation on toggle buttons
		boolean translateMode = false;
		boolean rotateMode = false;
		if(axis != null) {
			switch (axis.mode) {
				case TRANSLATE:
					translateMode = eventActivated;
					break;

				case ROTATE:
					rotateMode = eventActivated;
					if(state != 0) {
						translateMode = eventActivated;
					}
					break;
				default:
					break;
			}
		}
		
		// Update the display for the axis constraint
		translateButton.setSelected(translateMode);
		if(translateMode) {
			translateHandle.attachTo(translateButton);
		}
		translateHandle.setVisible(translateMode);
		rotateButton.setSelected(rotateMode);
		if(rotateMode) {
			rotateHandle.attachTo(rotateButton);
		}
		rotateHandle.setVisible(rotateMode);
	}

	static {
		// Decode the string table from two blobs of length-prefixed chunks
		String[] result = new String[30];
		int index = 0;
		String[] buffers = {"", ""};
		int[] keys = {9, 36};
		int[] firstChunkLengths = {15, 16};

		for (int part = 0; part < buffers.length; part++) {
			String buffer = buffers[part];
			int bufferLength = buffer.length();
			int key = keys[part];
			int keyChunkLength = firstChunkLengths[part];
			int position = -1;

			while (true) {
				if (buffer.isEmpty()) { java.util.Arrays.fill(result, index, result.length, ""); break; }
				position++;
				char[] buf = buffer.substring(position, position + keyChunkLength).toCharArray();
				for(int i = 0; i < buf.length; i++) {
					buf[i] ^= (key ^ (i % 7 == 0 ? 57: i % 7 == 1 ? 104 : i % 7 == 2 ? 120 : i % 7 == 3 ?  100 : i % 7 == 4 ? 121: i % 7 == 5 ? 68 :  84));
				}
				result[index++] = new String(buf).intern();
				position += keyChunkLength;
				
				if(position >= bufferLength) {
					break;
				}
				keyChunkLength = buffer.charAt(position);
			}
		}
		strings = result;
	}
}
