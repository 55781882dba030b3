package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** The project chooser's table: a double click on a project accepts it when the dialog is opened to choose one. */
public class TableMouseListener extends MouseAdapter {

    private final ModalWorkspaceDialog dialog;

    public TableMouseListener(ModalWorkspaceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        if (event.getClickCount() == 2 && dialog.hasSelection() && dialog.getResult() != null) {
            dialog.accept();
        }
    }
}
