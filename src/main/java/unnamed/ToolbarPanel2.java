/*
 * Builds a tool bar of three split-button groups of drawing tools and disables them all while
 * editing is locked. The constructor runs initComponents before registering updateEnabledState
 * with the edit lock, so the three group fields are set before any listener call reads them. Each
 * tool constructor is passed the shared list and the button size, then the list goes to a
 * SplitButtonPanel.
 */
package unnamed;

import java.awt.Dimension;
import java.util.ArrayList;

/**
 * Tool bar holding three groups of drawing tools.
 */
public class ToolbarPanel2 extends AbstractToolBar {
	private static final long serialVersionUID = 1L;
	
	private SplitButtonPanel firstToolbar;
	private SplitButtonPanel secondToolbar;
	private SplitButtonPanel thirdToolbar;

	public ToolbarPanel2(AppContext6 context, int size) {
		super(context, size);
		initComponents();
		
		getContext().getEditLock().addListener(this::updateEnabledState);
	}

	@Override
	public final boolean initComponents() {
		// Find size of a button
		int minDim = getButtonSize();
		
		// With a button size of 24, width is 32 and size is 48, giving each group a 48x32
		// dimension.
		int width = minDim + 8;
		int size = width + 16;
		
		// Create dimension via data
		Dimension dim = new Dimension(size, width);
		
		ArrayList toolList = new ArrayList<>();
		// Create all tools in the correct order

		int level = AbstractToolBar.getLevel();
		
		new BrushTool(minDim, toolList);
		new EraserTool(minDim, toolList);
		new LineTool(minDim, toolList);
		new RectTool(minDim, toolList);
		new CircleTool(minDim, toolList);
		new TextTool(minDim, toolList);
		firstToolbar = new SplitButtonPanel(toolList, dim);
		
		add(firstToolbar);
		
		// A fresh list keeps the next group's tools out of the list already handed to
		// firstToolbar.
		toolList = new ArrayList<>();
		new PencilTool(minDim, toolList);
		new FillTool(minDim, toolList);
		new PickerTool(minDim, toolList);
		new ZoomTool(minDim, toolList);
		
		secondToolbar = new SplitButtonPanel(toolList, dim);
		
		add(secondToolbar);

		toolList = new ArrayList<>();
		new SegmentTool(minDim, toolList);
		new IntersectionBuilder(minDim, toolList);
		new ImageExporter(minDim, toolList);
		new RouteTool(minDim, toolList);
		thirdToolbar = new SplitButtonPanel(toolList, dim);
		
		add(thirdToolbar);

		if(level == 0) {
			// The stored array holds five null elements.
			Config3.store(new Config3[5]);
		}
		
		return true;
	}
	
	private void updateEnabledState() {
		boolean editingLocked = getContext().isEditingLocked();

		firstToolbar.setEnabled(!editingLocked);
		secondToolbar.setEnabled(!editingLocked);
		thirdToolbar.setEnabled(!editingLocked);

		// When locked, the session's current editing is also stopped, not just the buttons
		// disabled.
		if(editingLocked) {
			Session.getInstance().stopEditing(true);
		}
	}

}
