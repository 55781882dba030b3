package unnamed;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Keeps the choice dialog at least as large as its options need. */
class DialogResizeListener extends ComponentAdapter {
    private final RadioChoiceDialog dialog;

    DialogResizeListener(RadioChoiceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        Dimension size = dialog.getSize();
        Dimension needed = dialog.getMinimumSize();
        if (size.width < needed.width || size.height < needed.height) {
            dialog.setSize(Math.max(size.width, needed.width), Math.max(size.height, needed.height));
        }
    }
}
