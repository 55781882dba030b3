package unnamed;

import javax.swing.JPanel;

/** The filter panel of the main window's MainPanel: it follows the workspace it is set to. */
public class FilterPanel extends JPanel {
	private AppContext3 context;

	public FilterPanel(AppContext3 context) {
		this.context = context;
	}

	public void setContext(AppContext3 context) {
		this.context = context;
	}
}
