package unnamed;

import javax.swing.JPanel;

/** The sort panel of the main window's MainPanel: it follows the workspace it is set to. */
public class SortPanel extends JPanel {
	private AppContext3 context;

	public SortPanel(AppContext3 context) {
		this.context = context;
	}

	public void setContext(AppContext3 context) {
		this.context = context;
	}
}
