/*
 * Hosts the toolbar's sub-panels and rebuilds them from the session state of the application model
 * and from feature flags. rebuild clears the panel, then adds in a fixed order: a scan toolbar
 * while a scan is active and a selection is set, and the side toolbar. Without the touch-screen
 * feature it adds the style and input panels, plus an object toolbar when object construction is
 * on and no scan runs; with that feature it adds the action panel and a form button. It then picks
 * a layout and registers the action panel as a session listener, which removeAll undoes before the
 * next rebuild. The remaining methods forward refresh, selection and edit calls to whichever
 * sub-panels exist.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.List;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

public class ToolPanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	/**
	 * Public title and hint texts taken from the strings table; setInputText compares against the
	 * same slot as HINT.
	 */
	public static final String TITLE;
	public static final String HINT;
	@NonNull
	private AppContext6 model;
	@Nullable
	private Options selection;
	private ViewOptionsPanel stylePanel = null;
	@Nullable
	private ToolbarPanel sidePanel = null;
	@Nullable
	private RadioButtonPanel inputPanel = null;
	@Nullable
	private ToolbarPanel2 objectPanel = null;
	@Nullable
	private ScanToolBar nodePanel = null;
	@Nullable
	private ActionButtonPanel actionPanel = null;
	private static final String[] strings;
	static {
		// Fills the nine-entry table read by TITLE, HINT and the methods; slots the loop leaves
		// unfilled are padded so that no entry is null.
		final String[] temp = new String[9];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int segmentLength = 48;
		int offset = -1;
		int seed = 126;
		boolean secondPart = false;
		while(true) {
			if (data.isEmpty()) { java.util.Arrays.fill(temp, count, temp.length, ""); break; }
			offset++;
			final char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch(index % 7) {
				case 0: key = 66; break;
				case 1: key = 44; break;
				case 2: key = 20; break;
				case 3: key = 126; break;
				case 4: key = 26; break;
				case 5: key = 80; break;
				default: key = 113; break;
				}
				chars[index] = (char)(chars[index] ^ (seed ^ key));
				index++;
			} while(index < chars.length);
			temp[count++] = new String(chars).intern();
			// The char after a segment gives the next segment's length; when the data runs out,
			// the loop moves once to the second block, with its own length and seed, then stops.
			if((offset += segmentLength) < dataLength) {
				segmentLength = data.charAt(offset);
				continue;
			}
			if(secondPart) {
				break;
			}
			// continue with the second block of strings
			secondPart = true;
			data = "";
			dataLength = data.length();
			segmentLength = 11;
			offset = -1;
			seed = 125;
		}
		strings = temp;
		TITLE = strings[2];
		HINT = strings[5];
	}
	
	/**
	 * Needs a prior rebuild, since only rebuild creates the side panel.
	 */
	@Deprecated
	public JToggleButton getToggleButton() {
		return this.sidePanel.getViewToggle();
	}
	public RadioButtonPanel getInputPanel() {
		return this.inputPanel;
	}
	@Nullable
	public Options getSelection() {
		return this.selection;
	}
	public void setSelection(@Nullable final Options menu) {
		this.selection = menu;
	}
	/**
	 * Adds no children; rebuild must run before any sub-panel exists.
	 */
	public ToolPanel(@NonNull final AppContext6 model)
	{
		super();
		this.model = Objects.requireNonNull(model);
	}
	/**
	 *	Rebuilds the {@code ToolPanel}:
	 *	removes all items, adds the sub-panels again,
	 *	sets the layout and registers the action panel.
	 */
	public void rebuild() {
		// Read only in touch-screen mode: a nonzero mode keeps the grid layout and returns early,
		// while zero falls through and replaces it with a WrapLayout.
		final int scale =  AbstractToolBar.getLayoutMode();
		// Every sub-panel in this rebuild is built with the same value, 0.
		final int transform = 0;
		// Runs first so that the previous action panel is unregistered from the session before
		// addActionPanel replaces the field.
		this.removeAll();
		// The add calls run in on-screen order; each checks its own conditions and may add
		// nothing.
		this.addNodePanel(transform,this.getSelection());
		this.addSidePanel(transform);
		this.addStylePanel(transform);
		this.addInputPanel(transform);
		this.addObjectPanel(transform);
		this.addActionPanel(transform);
		this.addFormButton();
		if(Feature.TOUCH_SCREEN.isEnabled()) {			
			this.setLayout(new MigLayoutSpec(
				ToolPanel.strings[3],ToolPanel.strings[0],"")
				.createLayout());
			if(scale != 0) {
				this.register();
				this.validate();
				return;
			}
		}
		this.setLayout(new WrapLayout(3));
		this.register();
		this.validate();
	}
	/**
	 *	Unregisters the action panel, then removes all items.
	 */
	@Override
	public void removeAll()
	{
		// Only the components are removed; the sub-panel fields keep their references until a
		// later add method reassigns them.
		this.model.getSession().removeListener(this.actionPanel);
		super.removeAll();
	}
	public void register()
	{
		this.model.getSession().addListener(this.actionPanel);
	}
	/**
	 * Returns true only when the scan toolbar was added; an active scan with no selection logs an
	 * error and adds nothing.
	 */
	private boolean addNodePanel(final int transform, @Nullable final Options menu) {
		if(!this.model.getSession().isScanActive()) {
			return false;
		}
		else {
			if(menu == null) {
				Log.uiLogger.error(ToolPanel.strings[1]);
				return false;
			}
			else {
				this.nodePanel = new ScanToolBar(this.model, transform, menu);
				this.add(this.nodePanel);
				return true;
			}
		}
	}
	private boolean addSidePanel(final int transform) {
		this.sidePanel = new ToolbarPanel(this.model,transform);
		this.add(this.sidePanel);
		return true;
	}
	private boolean addStylePanel(final int transform) {
		if(Feature.TOUCH_SCREEN.isEnabled()) {
			return false;
		}
		this.stylePanel = new ViewOptionsPanel(this.model,transform);
		this.add(this.stylePanel);
		return true;
	}
	private boolean addInputPanel(final int transform) {
		if(Feature.TOUCH_SCREEN.isEnabled()) {
			return false;
		}
		this.inputPanel = new RadioButtonPanel(this.model,transform);
		this.add(this.inputPanel);
		return true;
	}
	private boolean addObjectPanel(final int transform) {
		// Skipped in touch-screen mode, when object construction is off, or while a scan is
		// active.
		if(Feature.TOUCH_SCREEN.isEnabled() || !Feature.ObjectConstruction.isEnabled() || this.model.getSession().isScanActive()) {
			return false;
		}
		else {
			this.objectPanel = new ToolbarPanel2(this.model,transform);
			this.add(this.objectPanel);
			return true;
		}
	}
	private boolean addActionPanel(final int transform) {
		if(!Feature.TOUCH_SCREEN.isEnabled()) {
			return false;
		}
		else {
			this.actionPanel = new ActionButtonPanel(this.model,transform);
			this.add(this.actionPanel);
			return true;
		}
	}
	/**
	 * Touch-screen only; clicking the button opens the model's form, and the button is sized with
	 * the model's scale.
	 */
	private void addFormButton() {
		if(!Feature.TOUCH_SCREEN.isEnabled()) {
			return;
		}
		final String[] path = new String[] { ToolPanel.strings[7] };
		final List pathList = ButtonFactory.createPath(path);
		final Messages label = new Messages(ToolPanel.strings[6]);
		final JButton button = ButtonFactory.createButton(
			label,
			pathList, 
			ToolPanel.strings[4], 
			"", 
			null, 
			label, 
			this.getScale());
		button.setFont(AbstractToolBar.buttonFont);
		button.addActionListener(e2 -> {
			this.model.showForm();
		});
		this.add(button);
	}
	/**
	 *	Sets the style panel to be explicitly activated or deactivated 
	 */
	public void setStyleVisible(final boolean style)
	{
		// Needs a rebuild with the touch-screen feature off, the only case that creates the style
		// panel.
		this.stylePanel.setOptionEnabled(style);
	}
	public int getScale()
	{
		return this.model.getScale();
	}
	/**
	 *	Refreshes display information 
	 */
	public void updateEdit()
	{
		if(this.sidePanel != null)
		{
			this.sidePanel.refreshExtraToggle();
		}
	}
	public void updateInput()
	{
		if(this.inputPanel != null)
		{
			this.inputPanel.refresh();
		}
		if(this.sidePanel != null)
		{
			this.sidePanel.refresh();
		}
	}
	/**
	 *	Updates target panels and buttons 
	 */
	public void updateText(final String cmd)
	{
		String custom = cmd;
		// Does nothing unless command input is active; an empty cmd falls back to the input
		// panel's remembered command, which the style and input panels then show as their
		// selection.
		if(!this.model.getSession().isCommandInputActive()) {
			return;
		}
		if("".equals(custom) && this.inputPanel != null) {
			custom = this.inputPanel.selectedCommand;
		}
		if(this.stylePanel != null) {
			this.stylePanel.refreshSelection(custom);
		}
		if(this.inputPanel != null) {
			this.inputPanel.refreshSelection(custom);
		}
		if(this.sidePanel != null) {
			this.sidePanel.updateViewToggleState();
		}
	}
	/**
	 *	Sets text of the input panel 
	 */
	public void setInputText(final String var)
	{
		// Always selects var in the input panel but remembers it only when it is non-null and
		// differs from the HINT slot, so passing that value keeps the earlier remembered command.
		this.inputPanel.selectCommand(var);
		if(var != null && !var.equals(ToolPanel.strings[5]))
		{
			this.inputPanel.selectedCommand = var;
		}
	}
	/**
	 *	Resets selection of the input buttons and updates the text.
	 */
	public void resetInput()
	{
		if(this.inputPanel != null)
		{
			this.inputPanel.resetSelection();
		}
		// Refreshes the panels with a fixed table entry as the command, subject to the checks in
		// updateText.
		this.updateText(ToolPanel.strings[8]);
	}
	public void restoreInput()
	{
		// Reselects the remembered command only when no command is pending and one has been
		// remembered.
		if(!this.model.getSession().isCommandPending()
		   && this.inputPanel.selectedCommand != null)
		{
			this.setInputText(this.inputPanel.selectedCommand);
		}
	}
	public JRadioButton getStyleRadio()
	{
		return this.stylePanel.getTranslateButton();
	}
	/**
	 * The edit methods below do nothing until a rebuild has created the side panel.
	 */
	public void setEditEnabled(final boolean var)
	{
		if(this.sidePanel != null)
		{
			this.sidePanel.setEditEnabled(var);
		}
	}
	public void applyEdit()
	{
		if(this.sidePanel != null)
		{
			this.sidePanel.apply();
		}
	}
	public void commitEdit()
	{
		if(this.sidePanel != null)
		{
			this.sidePanel.commit();
		}
	}
	public void cancelEdit()
	{
		if(this.sidePanel != null)
		{
			this.sidePanel.cancel();
		}
	}
}
