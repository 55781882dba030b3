/*
 * Builds a toolbar panel from a mode toggle, a secondary button and, depending on feature flags
 * and graphics settings, a dock toggle, a view toggle and an extra toggle. The constructor calls
 * initComponents, which adds these in a fixed order and logs instead of throwing on failure. The
 * split pane's own divider buttons are not created here: hookDividerButtons takes them from the
 * divider once the split pane has its UI. Later changes come back through toggleMode,
 * setDockSelected, updateViewToggleState, refreshExtraToggle and refresh, which work on the fields
 * built here and cleared by removeAll.
 */
package unnamed;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * A toolbar panel with the mode toggle, the split pane divider buttons and
 * the dock, view and extra toggles.
 */
public class ToolbarPanel extends AbstractToolBar {
	private static final long serialVersionUID = 1L;
	JToggleButton modeToggle= null;
	/**
	 * Set only by hookDividerButtons, which takes this from child 0 of the split pane divider.
	 */
	@Deprecated
	JButton leftDividerButton = null;
	@Deprecated
	JButton rightDividerButton = null;
	private JButton secondaryButton = null;
	private JToggleButton dockToggle= null;
	private JToggleButton viewToggle= null;
	private JToggleButton extraToggle = null;
	private JButton spareButton = null;
	
	
	
	ToolbarPanel(AppContext6 c,int mode) {
		super(c,mode);
		initComponents();
	}
	@Override
	public final boolean initComponents() {
		
		// Cleared before any component is added, as in the other toolbar panels.
		getSettings().set(
			SettingKey.SET_ITEM_CREATE_MODE_CLASS, null);
		
		try {
			// Components appear in the order they are added, so this order sets their placement on
			// the toolbar.
			addModeToggle();
			addSecondaryButton();
			addDockToggleIfAllowed();
			addViewToggle();
			addExtraToggle();
			return true;
		} catch(Exception E) {
			Log.logger.debug(Log.getStackTrace(E));
			Log.logger.error(E.getLocalizedMessage());
			return false;
		}
	}

	
	/**
	 * Adds the mode toggle.
	 */
	private void addModeToggle() {
		List names= ButtonFactory.asList(
			strings[4],
			strings[11],
			strings[1],
			strings[6]
		);
		
		
		// Without a touch screen the toggle has the default style and tooltip strings[24]; with
		// one, strings[20] serves as both and the button font is applied.
		Messages b=Messages.DEFAULT_STYLE;
		Messages tt = new Messages(strings[24]);
		if (Feature.TOUCH_SCREEN.isEnabled()) {
			b=new Messages(strings[20]);
			tt= b;
		}
		
		
		modeToggle = ButtonFactory.createToggle(b,
				names, getGroupName(), "", null, tt,
				getButtonStyle());
		if (Feature.TOUCH_SCREEN.isEnabled()) {
			modeToggle.setFont(buttonFont);
		}
		// The listener gets the split pane and both the label and tooltip messages chosen above.
		DividerToggleListener L=new DividerToggleListener(this,getSplitPane(),strings[28],modeToggle,b,tt);
		modeToggle.addItemListener(L);
		add(modeToggle);

	}
	

	
	
	private void addSecondaryButton() {
		// Same choice as the mode toggle: default style with tooltip strings[16], or strings[2]
		// for both on a touch screen.
		Messages b=Messages.DEFAULT_STYLE;
		Messages tt = new Messages(strings[16]);
		if (Feature.TOUCH_SCREEN.isEnabled()) {
			b=new Messages(strings[2]);
			tt=b;
		}
		secondaryButton = ButtonFactory.createButton(
				b,
				ButtonFactory.asList(
					strings[10],
					strings[13],
					strings[18]
				),
				getGroupName(), "", null,
				tt,
				getButtonStyle());
		if (Feature.TOUCH_SCREEN.isEnabled()) {
			secondaryButton.setFont(buttonFont);
		}
		secondaryButton.addActionListener(new SecondaryButtonListener(this,registry.getContext(),strings[26],secondaryButton));
		add(secondaryButton);

	}


	private void addDockToggleIfAllowed() {
		// Only on non-touch screens with view3D enabled; an existing dockToggle is reused, while
		// the dock handler is registered each time this runs.
		if (!Feature.TOUCH_SCREEN.isEnabled() && Feature.view3D.isEnabled()) {
			if (dockToggle==null) {
				createDockToggle();
			}
			add(dockToggle);
			registry.register(registry.getDockHandler());
		}
	}




	
	private void addViewToggle() {
		// On touch screens viewToggle stays null, which updateViewToggleState checks for.
		if (Feature.TOUCH_SCREEN.isEnabled()) return;
		List b =ButtonFactory.asList(strings[22],strings[32],strings[21]);
		viewToggle = ButtonFactory.createToggle(Messages.DEFAULT_STYLE, 
				b, 
				getGroupName(), "", null, new Messages(strings[9]),
				getButtonStyle());
		// The toggle is built whenever this point is reached, but it only gets a listener and a
		// place on the panel when isViewToggleVisible holds.
		if (isViewToggleVisible()) {
			viewToggle.addActionListener(e -> registry.toggleView());
			add(viewToggle);
		}


	}
	private boolean canShowExtraToggle() {
		// At the DISTRIB license level without a license, MSCREATOR is left out of the features
		// tested.
		if (LicenseEvents.current().equals(LicenseLevel.DISTRIB)
				&& !registry.getApplication().isLicensed()) {
			return Feature.test(Feature.TOUCH_SCREEN, Feature.SMART_ONLY);
		}
		return Feature.test(Feature.TOUCH_SCREEN, Feature.MSCREATOR,
				Feature.SMART_ONLY);
	}
	

	/**
	 * The extra toggle is only added when {@link GraphicsSettings#showFps} is set.
	 */
	private void addExtraToggle() {
		
		if (!canShowExtraToggle()) return;
		
		Messages tt = new Messages(strings[12]);
		
		List b = ButtonFactory.asList(strings[23],strings[7],strings[17]);
		extraToggle = ButtonFactory.createToggle(
				null, 
				b, 
				getGroupName(), "",
				null,
				tt,
				getButtonStyle());
		
		// When showFps is off the toggle still exists unattached, so refreshExtraToggle keeps
		// setting its selection.
		if (GraphicsSettings.showFps) {
			extraToggle.addActionListener(e -> registry.getApplication().toggleExtra());
			add(extraToggle);
		}
	
	}
	
	/**
	 * Mirrors getSettings().isExtraEnabled(); does nothing if canShowExtraToggle kept the toggle
	 * from being built.
	 */
	public void refreshExtraToggle() {
		if (extraToggle != null)
			extraToggle.setSelected(getSettings().isExtraEnabled());
	}
	
	
	@Override
	public void removeAll() {
		// Nulling the fields makes the null checks in refresh, setDockSelected, refreshExtraToggle
		// and updateViewToggleState skip the removed toggles.
		super.removeAll();
		modeToggle = null;
		leftDividerButton = null;
		rightDividerButton = null;
		secondaryButton = null;
		dockToggle = null;
		viewToggle = null;
		extraToggle = null;
	}
	

	
	
	private boolean isViewToggleVisible() {
		return (GraphicsSettings.pauseOnFocusLoss && !Feature.TOUCH_SCREEN
				.isEnabled());
	}
	
	@Deprecated
	public JToggleButton getViewToggle() {
		return viewToggle;
	}
	
	

	
	
	/**
	 * Needs the split pane to use a BasicSplitPaneUI whose divider holds JButtons at children 0
	 * and 1, or the casts fail. The left button is shown and the right one hidden, and each call
	 * adds another action and mouse listener to both.
	 */
	public void hookDividerButtons() {
		BasicSplitPaneUI ui = (BasicSplitPaneUI)getSplitPane().getUI();
		leftDividerButton = 
			((JButton)ui.getDivider().getComponent(0));
		leftDividerButton.setVisible(true);
		int state = AbstractToolBar.getState();
		
		
		leftDividerButton.setToolTipText(
			Messages.format(	
				
				strings[24]));
		leftDividerButton.addActionListener(
				new LeftDividerActionListener(this,registry.getContext(),strings[31],leftDividerButton));
		leftDividerButton.addMouseListener(new LeftDividerMouseListener(this));
		
		
		rightDividerButton = (JButton)ui.getDivider().getComponent(1);
		rightDividerButton.setVisible(false);
		rightDividerButton.setToolTipText(
			Messages.format(	
				
				strings[14]));
		rightDividerButton.addActionListener(
				new RightDividerActionListener(this,registry.getContext(),strings[31],rightDividerButton));
		rightDividerButton.addMouseListener(
				new RightDividerMouseListener(this));
		
		
		// When Config3 has no current value, the shared state read above is raised by one.
		if (Config3.getCurrent()==null) {
			AbstractToolBar.setState(state + 1);
		}
	}
	
	public void createDockToggle() {
		// Reset first, so with no viewers it stays null and callers' null checks skip it.
		dockToggle=null;
		if (CollectionUtil.isEmpty(registry.getViewers()))
			return;
		
		
		final ViewerPanel v = registry.getViewer(0);
		List b = ButtonFactory.asList(strings[19],
			strings[25],
			strings[5]);
		
		// The tooltip depends on detail level: strings[3] at VERY_LOW, otherwise strings[0].
		Messages style = getSettings().getDetailLevel() == DetailLevel.VERY_LOW
			? new Messages(strings[3])
			: new Messages(strings[0]);
		dockToggle = ButtonFactory.createToggle(Messages.DEFAULT_STYLE,
			b,getGroupName(),"",null,style,getButtonStyle());
		if (dockToggle == null) return; 

		// The starting selection shows whether the first viewer currently has a dock parent.
		dockToggle
				.setSelected(v.getDockParent() != null);
		// Selecting docks the viewer and sets the strings[27] tooltip; deselecting sets strings[8]
		// and undocks it.
		dockToggle.addActionListener(e -> {
			int phase = AbstractToolBar.getPhase();
			if (dockToggle.isSelected()) {
				v.dock();
				dockToggle.setToolTipText(Messages.format(strings[27]));
				if (phase == 0) {
					return;
				}
			}
			dockToggle.setToolTipText(Messages.format(strings[8]));
			v.undock();
		});
	}
	
	
	public void setDockSelected(boolean b) {
		if (dockToggle != null) {
			dockToggle.setSelected(b);
		}
	}
	
	
	
	public void updateViewToggleState() {
		int phase = AbstractToolBar.getPhase();
		
		// Returns early when there is no view toggle or no application instance; otherwise
		// selection mirrors the context's isViewActive and the tooltip follows it.
		if (viewToggle == null || AppContext3.getInstance() == null) return;
		AppContext6 context = AppContext3.getInstance().getContext();
		viewToggle.setSelected(context.isViewActive());
		
		if (viewToggle.isSelected()) {
			viewToggle.setToolTipText(Messages.format(strings[29]));
			if (phase == 0) {
				return;
			}
		}
		viewToggle.setToolTipText(Messages.format(strings[33]));
	}
	
	
	
	/**
	 * Flips the selection in code, sets the tooltip, then passes the new state on; e.g. unselected
	 * becomes selected, the tooltip becomes strings[30] and registry.setMode(true) runs. Needs
	 * modeToggle to be built.
	 */
	public void toggleMode() {
		int state = AbstractToolBar.getState();
		
		modeToggle.setSelected(
				!modeToggle.isSelected()
		);
		boolean b = modeToggle.isSelected();
		if (b) {
			modeToggle.setToolTipText(
					Messages.format(strings[30]));
			if (state == 0) {
				modeToggle.setToolTipText(
					Messages.format(	
						
						strings[15]));
			}			
		} else {
			modeToggle.setToolTipText(
					Messages.format(	
						
						strings[15]));
		}
		applyMode(
				b
		);
	}
	
	

	
	
	private void applyMode(boolean b) {
		registry.setMode(b);
	}
	
	

	
	
	
	@Override
	public boolean refresh() {
		// The dock toggle is updated from the settings' dock state, with the third argument false
		// only at VERY_LOW detail; the result is true in every case.
		boolean notVeryLow =  getSettings().getDetailLevel()!= DetailLevel.VERY_LOW;
		
		if (dockToggle != null) {
			updateToggle(dockToggle, 
					getSettings().getDockState(), notVeryLow);
		}
		
		return true;
	}
	

	/**
	 * Filled once by the static block below; this class reads indices 0 to 33.
	 */
	private static final String[] strings;

	static {
		// decode the string table from two segments of length-prefixed chunks
		String[] decoded = new String[34];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		int chunkLength = '\u0018';
		int pos = -1;
		int key = 101;
		boolean secondSegment = false;
		while (true) {
			if (encoded.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			pos++;
			char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 127;
					break;
				case 1:
					mask = 65;
					break;
				case 2:
					mask = 58;
					break;
				case 3:
					mask = 29;
					break;
				case 4:
					mask = 44;
					break;
				case 5:
					mask = 6;
					break;
				default:
					mask = 28;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(pos);
				continue;
			}
			if (secondSegment) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			// The second segment starts with a chunk length of '\b', that is 8, and uses key 31.
			chunkLength = '\b';
			pos = -1;
			key = 31;
			secondSegment = true;
		}
		strings = decoded;
	}

	
}
