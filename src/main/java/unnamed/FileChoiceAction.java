package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

import app.spatial.PatchService;

/**
 * An action of an item of a ProjectPanel's list: it works on a file the user chooses over the
 * context's window, starting in the panels' last folder (the chosen file's folder becomes it).
 */
abstract class FileChoiceAction extends AbstractAction {

    private final AppContext6 context;

    FileChoiceAction(AppContext6 context) {
        this.context = context;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Workspace workspace = context == null ? null : context.getWorkspace();
        File file = PatchService.chooseFile(workspace == null ? null : workspace.getFrame(), ProjectPanel.lastDirectory);
        if (file != null) {
            ProjectPanel.lastDirectory = file.getParentFile();
            accept(file);
        }
    }

    /** Works on the chosen file. */
    protected abstract void accept(File file);
}
