package unnamed;

import javax.swing.ButtonGroup;
import javax.swing.JToggleButton;

/** A toggle button of the {@link ScreenshotDialog} (one of a group) that selects one drawing tool. */
public class ToolButton extends JToggleButton {
    public ToolButton(String label, ScreenshotDialog dialog, ButtonGroup group, Tool2 tool) {
        super(label);
        addActionListener(e -> dialog.selectTool(tool));
    }
}
